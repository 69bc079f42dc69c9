/*
 * Loads a mask model from a file and applies it to the sticker filter after removing earlier
 * masks. It then flags face expression detection on the owning module and posts the loaded model,
 * or null, to the main thread. StickerModule runs loadMask on its mask thread. clear reuses the
 * same clearMasks path the load uses, while release frees the filter and destroys the engine
 * helper.
 */
package com.mm.beauty.mask

import com.core.glcore.util.XEEngineHelper
import com.galravan.beauty.module.sticker.MaskLoadCallback
import com.talvetra.doki.DokiContextHolder
import com.mm.mmutil.task.MomoMainThreadExecutor
import com.dorviria.mcamera.mask.MaskModel
import com.dorviria.mcamera.mask.StickerAdjustExtFilter
import com.mm.beauty.sticker.StickerMaskUtils
import com.mm.beauty.sticker.StickerModule
import com.mm.beauty.sticker.StickerOwner
import java.io.File

class ModelMaskLoader(
    val mStickerAdjustExtFilter: StickerAdjustExtFilter,
    val supportGesgure: Boolean
) : MaskLoader {

    override fun loadMask(faceMaskFilePath: File, callback: MaskLoadCallback, faceExpressionDetectStatusCallBack: StickerOwner) {
        val modelMask = StickerMaskUtils.loadModel(DokiContextHolder.getAppContext(), faceMaskFilePath)

        if (modelMask != null) {
            // Both model types passed to applyModel are cleared first, so only one model's masks
            // stay on the filter at a time.
            clearMasks()
            val f = mStickerAdjustExtFilter

            val values = StickerMaskUtils.applyModel(
                modelMask,
                f,
                if (modelMask.modelType == 6) {
                    6
                } else {
                    0
                },
                modelMask.modelType != 6 && supportGesgure
            )

            // Index 5 of the applied values is the face detect type, and any positive value turns
            // expression detection on. The cast requires the owner to be a StickerModule and
            // throws otherwise.
            val faceDetectType = values[5]
            (faceExpressionDetectStatusCallBack as StickerModule).faceExpressionActive = faceDetectType > 0

            val gestureNum = values[6]

            if (modelMask.wrapType > 0) {
                val list = modelMask.distortionList
                // Breeding is needed unless the first distortion entry exists and has a trigger
                // type above zero, so a null or empty list also needs it.
                val needBreed = !(list != null &&
                    list.isNotEmpty() &&
                    list[0] != null &&
                    list[0].triggerType > 0)

                if (needBreed) {
                    val firstParam = values[1]
                    val secondParam = values[2]
                }
            }
        }

        // This is posted even when loading failed, so the callback then receives a null model.
        MomoMainThreadExecutor.post(MaskLoadNotifier(callback, modelMask))
    }

    fun clearMasks() {
        if (mStickerAdjustExtFilter != null) {
            mStickerAdjustExtFilter.clearMaskWithModelType(6)
            mStickerAdjustExtFilter.clearMaskWithModelType(0)
            mStickerAdjustExtFilter.releaseSoundPlayer()
            mStickerAdjustExtFilter.setBigEye(0f)
            mStickerAdjustExtFilter.setThinFace(0f)
            mStickerAdjustExtFilter.stopGestureDetect()
        }
    }

    /**
     * Removes the masks only; the filter and the engine helper stay for the next load until
     * release().
     */
    override fun clear() {
        clearMasks()
    }

    override fun release() {
        StickerMaskUtils.releaseFilter(mStickerAdjustExtFilter)
        XEEngineHelper.destroy()
    }

    /**
     * Carries the callback and the possibly null model to the main thread for delivery.
     */
    private class MaskLoadNotifier(
        private val callback: MaskLoadCallback,
        private val model: MaskModel?
    ) : Runnable {
        override fun run() {
            callback.onMaskLoadSuccess(model)
        }
    }
}
