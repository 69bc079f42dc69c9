/*
 * Owns the sticker filter and its mask loader, wires them into a face-detect filter group, and
 * runs mask work on a dedicated thread. init configures the filter once. innerChainAdd starts a
 * fresh handler thread and adds the filter to the group, while innerChainRemove removes it,
 * releases the loader and stops the thread. Loads and clears are queued on that thread, so they
 * run in order and are dropped when no thread exists. Gesture events from the filter go to
 * gestureCallback, and the loader writes faceExpressionActive from the mask thread.
 */
package com.mm.beauty.sticker

import android.os.Handler
import android.os.HandlerThread
import com.galravan.beauty.module.IMMRenderModuleManager
import com.galravan.beauty.module.sticker.DetectRect
import com.galravan.beauty.module.sticker.IStickerModule
import com.galravan.beauty.module.sticker.MaskLoadCallback
import com.talvetra.doki.DokiContextHolder
import com.mm.beauty.filter.FaceDetectFilterGroup
import com.mm.beauty.group.FaceDetectGroupMarker
import com.mm.beauty.mask.MaskLoader
import com.mm.beauty.mask.MaskLoaderFactory
import com.dorviria.mcamera.mask.FaceDetectSingleLineGroup
import com.dorviria.mcamera.mask.Sticker
import com.dorviria.mcamera.mask.StickerAdjustExtFilter
import java.io.File

class StickerModule : IStickerModule, StickerOwner {
    /**
     * Created on first access; passing it to createLoader on the next line forces that access
     * during construction.
     */
    val mStickerAdjustExtFilter: StickerAdjustExtFilter by lazy { StickerAdjustExtFilter(DokiContextHolder.getAppContext()) }
    val maskLoader: MaskLoader = MaskLoaderFactory.createLoader(mStickerAdjustExtFilter)
    var handlerThread: HandlerThread? = null
    var handler: Handler? = null
    /**
     * Guards init, so repeated calls keep the first width and height.
     */
    var initialized = false
    var gestureCallback: IMMRenderModuleManager.IDetectGestureCallback? = null

    /**
     * Volatile because the loader writes it from the mask thread.
     */
    @Volatile
    var faceExpressionActive = false

    override fun init(width: Int, height: Int, isFrontCamera: Boolean) {
        if (initialized) return
        mStickerAdjustExtFilter.setIsUseStickerOptimization(true)
        mStickerAdjustExtFilter.setScaleWidth(width)
        mStickerAdjustExtFilter.setScaleHeight(height)
        mStickerAdjustExtFilter.setDefaultCameraDirection(isFrontCamera)
        mStickerAdjustExtFilter.setFinishListener(NoOpFinishListener)
        mStickerAdjustExtFilter.setGestureDetectedListener(GestureCallbackAdapter(this))
        initialized = true
    }

    override fun switchCamera(isFrontCamera: Boolean) {
        mStickerAdjustExtFilter.setDefaultCameraDirection(isFrontCamera)
    }

    override fun innerChainAdd(filterChainModifyOperator: FaceDetectGroupMarker) {
        // Quits any earlier thread first, so repeated adds don't leave a thread running.
        releaseHandlerThread()
        handlerThread = HandlerThread("MaskThread").also { it.start() }
        // addMaskModel and clear post their work to this handler.
        handler = Handler(handlerThread!!.looper)
        (filterChainModifyOperator as FaceDetectFilterGroup).addFilterToGroup(mStickerAdjustExtFilter)
    }

    /**
     * The removal casts to a different type than innerChainAdd, so the marker passed here must be
     * a FaceDetectSingleLineGroup.
     */
    override fun innerChainRemove(filterChainModifyOperator: FaceDetectGroupMarker) {
        (filterChainModifyOperator as FaceDetectSingleLineGroup).removeFilterFromLine(mStickerAdjustExtFilter)
        maskLoader.release()
        releaseHandlerThread()
    }

    override fun addMaskModel(faceMaskFilePath: File, callback: MaskLoadCallback) {
        // With a null handler, before innerChainAdd or after removal, the request is dropped and
        // the callback is never called.
        handler?.post {
            maskLoader.loadMask(faceMaskFilePath, callback, this)
        }
    }

    override fun clear() {
        handler?.post {
            maskLoader.clear()
        }
    }

    /**
     * The handler is nulled before quitting, so later posts see null rather than a dead looper;
     * quit also discards messages still queued.
     */
    fun releaseHandlerThread() {
        handler = null
        handlerThread?.quit()
        handlerThread = null
    }

    /**
     * Ignores sticker render completion events.
     */
    private object NoOpFinishListener : StickerAdjustExtFilter.StickerMaskFinishListener {
        override fun stickerRenderFinished(renderType: Int, sticker: Sticker?) {}
    }

    /**
     * Reads gestureCallback from the module on each event, so a callback set after init is still
     * used.
     */
    private class GestureCallbackAdapter(private val owner: StickerModule) : StickerAdjustExtFilter.GestureDetectedListener {
        override fun onPreGestureAdded(gesture: String?) {}

        override fun gestureDetected(gesture: String, rect: DetectRect) {
            owner.gestureCallback?.onDetectGesture(gesture, rect)
        }

        override fun gestureMiss() {
            owner.gestureCallback?.onGestureMiss()
        }
    }
}
