/*
 * Runs the beauty and sticker render pipeline. prepare loads CV models, either by download or from
 * configured paths, and in camera mode starts orientation tracking. Modules register into a shared
 * filter chain. renderFrame runs detection, module sync, face attribute filling and chain
 * rendering on the GL thread. Synchronized registration reaches the render thread through the
 * copy-on-write module list and volatile flags, which the next frame consumes. The render thread
 * id is recorded so destroyModuleChain rejects calls from other threads, and release undoes the
 * orientation setup.
 */
package com.mm.beauty.render2

import android.text.TextUtils
import android.util.Log
import com.core.glcore.cv.MMCVInfo
import com.galravan.beauty.CosmosBeautySDK
import com.galravan.beauty.model.MMRenderFrameParams
import com.galravan.beauty.model.datamode.AbsSourceDataMode
import com.galravan.beauty.model.datamode.CameraDataMode
import com.galravan.beauty.module.IMMRenderModuleManager
import com.galravan.beauty.module.IModule
import com.galravan.beauty.module.beauty.IBeautyModule
import com.talvetra.resdownloader.manager.ModelResourceManager
import com.mm.beauty.callback.BeautyEventMarker
import com.mm.beauty.d.BeautyRenderer
import com.mm.beauty.level.BeautyFilterChain
import com.mm.beauty.level.BeautyLevelDelegate
import com.mm.beauty.logging.BeautyLogger
import com.mm.beauty.logging.MMFileLogger
import com.mm.beauty.model.ModelLoadAdapter
import com.mm.beauty.model.ModelResourceChecker
import com.mm.beauty.module.FaceBeautyModule
import com.mm.beauty.orientation.OrientationState
import com.mm.beauty.orientation.ScreenOrientationManager
import com.mm.beauty.sticker.StickerModule
import com.mm.beauty.switches.LogSwitchHolder
import com.mm.mmutil.app.AppContext
import com.momocv.videoprocessor.FaceAttribute
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class RenderModuleManager : IMMRenderModuleManager {
    companion object {
        private const val TAG = "beauty-render"
    }

    /**
     * Shared with ModelStatusForwarder, which loads models into it, and handed to FaceBeautyModule
     * instances as their faceAdjustController; it also processes every frame that needs CV.
     */
    val detector = BeautyRenderer()
    private var faceCallback: IMMRenderModuleManager.IDetectFaceCallback? = null
    private var gestureCallback: IMMRenderModuleManager.IDetectGestureCallback? = null

    /**
     * Copy-on-write lets the render thread iterate modules while other threads register or
     * unregister them.
     */
    val modules: CopyOnWriteArrayList<IModule> by lazy {
        CopyOnWriteArrayList()
    }

    private var cameraMode: Boolean = true

    /**
     * Configures file logging with logType 1 only if nothing has configured it yet.
     */
    init {
        if (!MMFileLogger.isConfigured()) {
            val config = JSONObject()
            config.put("logType", 1)
            MMFileLogger.configure(config)
        }
    }

    override fun prepare(
        isCameraMode: Boolean,
        onCVModelStatusListener: IMMRenderModuleManager.CVModelStatusListener?,
        deteGestureCallback: IMMRenderModuleManager.IDetectGestureCallback?,
        detectFaceCallback: IMMRenderModuleManager.IDetectFaceCallback?) {
        this.cameraMode = isCameraMode
        this.gestureCallback = deteGestureCallback
        this.faceCallback = detectFaceCallback

        // 检测模型资源文件
        if (CosmosBeautySDK.initConfig.needCvCenter()) {
            val callback = ModelStatusForwarder(this, onCVModelStatusListener)
            // A false result means the models are not ready locally, so a download starts for
            // every name the delegate lists, and it reports back through the same forwarder.
            if (!modelLoader.checkAndNotify(callback)) {
                ModelResourceManager.getInstance().loadSource(
                    ModelLoadAdapter(modelLoader, callback),
                    *BeautyLevelDelegate.getModelNames()
                )
            }
        } else {
            // Without the CV center, paths come from the init config map. For example, with
            // modelCount 3 and only two non-empty paths, modelPathSize is 2, so the listener gets
            // false and nothing is loaded.
            val modelPaths: Array<String> = Array(CosmosBeautySDK.initConfig.cvModelPath!!.size) { "" }
            var modelPathSize = 0
            for (name in modelNames) {
                val path: String? = CosmosBeautySDK.initConfig.cvModelPath!![name]
                if (!TextUtils.isEmpty(path)) {
                    modelPaths[modelPathSize++] = path!!
                }
            }
            if (modelPathSize == modelCount) {
                onCVModelStatusListener?.onCvModelStatus(true)
                BeautyLevelDelegate.loadModels(modelPaths.sliceArray(0 until modelPathSize), detector)
            } else {
                onCVModelStatusListener?.onCvModelStatus(false)
            }
        }

        // 检测屏幕方向
        if (isCameraMode && orientationState == null) {
            // Created once per camera-mode prepare and bound to the shared orientation manager;
            // its listener is registered only if not already registered.
            orientationState = OrientationState()
            val screenOrientationManager = ScreenOrientationManager.getInstance(AppContext.getContext())
            screenOrientationManager.bindOrientationState(orientationState)
            if (!screenOrientationManager.registered) {
                screenOrientationManager.registerListener()
            }
        }
    }

    // region == OpenGL 线程使用的成员属性 ==
    private var lastRenderThreadId: Long = 0

    // 滤镜链
    val chainOperator: BeautyFilterChain by lazy { BeautyFilterChain() }

    // 贴纸/美颜初始化完成
    @Volatile
    private var moduleInitDone = false

    // 贴纸/美颜模块数量变化
    @Volatile
    private var moduleChainDirty = false

    // 是否有需要 CV 的模块（美颜或贴纸）
    private var hasCvModules = false

    // 屏幕方向，相机模式才会探测方向
    private var orientationState: OrientationState? = null

    // 是否是前置摄像头
    private var frontCamera = true

    private val modelNames = arrayOf(
        "mmcv_android_fa_model",
        "mmcv_android_small_fd_model",
        "mmcv_android_od_model"
    )

    val modelCount: Int by lazy {
        BeautyLevelDelegate.getModelNames().size
    }

    // 模型资源检查
    private val modelLoader: ModelResourceChecker by lazy {
        ModelResourceChecker()
    }
    // endregion

    @Synchronized
    override fun registerModule(module: IModule) {
        // Duplicate registrations are ignored, so a module never enters the chain twice.
        if (modules.contains(module)) return
        if (module is BeautyEventMarker) {
            (module as FaceBeautyModule).faceAdjustController = detector
        }

        // The module inserts its filters into the shared chain root; unRegisterModule reverses
        // this with innerChainRemove.
        module.innerChainAdd(chainOperator.rootGroup2)
        modules.add(module)

        // 贴纸模块需要在下一帧重新设置参数
        if (module is StickerModule) {
            // Clearing the flag makes the next frame call onParamsSet on every sticker module with
            // the current facing and filter size.
            moduleInitDone = false
            module.gestureCallback = gestureCallback
        }

        // 是否使用 CV 模块
        if (module is StickerModule || module is IBeautyModule) {
            // Makes detectHead recompute, on the next frame, whether any module needs CV
            // detection.
            moduleChainDirty = true
        }
    }

    @Synchronized
    override fun unRegisterModule(module: IModule) {
        if (!modules.contains(module)) return

        module.innerChainRemove(chainOperator.rootGroup2)
        modules.remove(module)

        // 是否使用 CV 模块
        if (module is StickerModule || module is IBeautyModule) {
            moduleChainDirty = true
        }
    }

    @Synchronized
    override fun destroyModuleChain() {
        // After a frame has rendered, only that thread may destroy the chain; while the id is 0,
        // any thread is accepted.
        if (lastRenderThreadId != 0L
            && Thread.currentThread().getId() != lastRenderThreadId
        ) {
            MMFileLogger.logError(MMFileLogger, -1004, "未在渲染线程调用 destroyModuleChain")
            throw IllegalThreadStateException("需要在渲染线程调用！")
        }
        // Resetting lets the next renderFrame adopt whichever thread calls it.
        lastRenderThreadId = 0
        chainOperator.rootGroup2.destroy()
    }

    override fun renderFrame(inputTexture: Int, renderFrameParams: MMRenderFrameParams): Int {
        // Without a switch checker, or with mm_inner_beau disabled, the input texture is returned
        // untouched.
        val beautyEnabled = if (LogSwitchHolder.switchChecker != null) {
            LogSwitchHolder.switchChecker!!.check("mm_inner_beau")
        } else {
            false
        }
        if (!beautyEnabled) {
            return inputTexture
        }
        if (lastRenderThreadId != 0L
            && lastRenderThreadId != Thread.currentThread().getId()
        ) {
            // A thread change is only logged; the new id is recorded anyway.
            Log.e(TAG, "和上一次渲染线程 ID 不一致，请检查逻辑")
        }
        lastRenderThreadId = Thread.currentThread().getId()
        // Detection must come first because it produces the cvInfo that the attribute step fills
        // in and the chain consumes.
        try {
            val cvInfo = detectHead(renderFrameParams)
            syncModulesAndCamera(renderFrameParams)
            applyFaceAttributes(cvInfo)
            chainOperator.render(inputTexture, renderFrameParams, cvInfo)
        } catch (e: Throwable) {
            e.printStackTrace()
            MMFileLogger.logError(MMFileLogger, -1005, e.message.toString())
            return inputTexture
        }

        // On success the output is the end filter's texture, not the input.
        return chainOperator.modulesEndFilter2.textureId
    }

    fun detectHead(frameParams: MMRenderFrameParams): MMCVInfo? {
        // The dirty flag is consumed here, so the module scan runs only after a registration
        // change.
        if (moduleChainDirty) {
            moduleChainDirty = false
            var needCv = false
            for (module in modules) {
                if (module is StickerModule || module is IBeautyModule) {
                    needCv = true
                    break
                }
            }
            hasCvModules = needCv
        }
        if (hasCvModules) {
            // Outside camera mode, or while no orientation state exists, the rotation is 0.
            val rotation = if (cameraMode) orientationState?.rotation?:0 else 0
            var needSmile = false
            for (module in modules) {
                // Expression detection is requested only when some sticker module has an active
                // face expression.
                if (module is StickerModule && module.faceExpressionActive) {
                    needSmile = true
                    break
                }
            }
            val cvInfo: MMCVInfo? = detector.processFrame(frameParams, rotation.toInt(), needSmile)
            if (cvInfo != null) {
                faceCallback?.onDetectHead(cvInfo)
            }
            return cvInfo
        }
        // With no CV module, no detection runs and cvInfo is null for the rest of the frame.
        return null
    }

    fun syncModulesAndCamera(frameParams: MMRenderFrameParams) {
        if (!this.moduleInitDone) {
            // This local shadows the field and stays true unless the source is a camera, so
            // non-camera sources count as front-facing.
            var frontCamera = true
            for (module in modules) {
                if (module is StickerModule) {
                    val dataMode: AbsSourceDataMode? = frameParams.sourceDataMode
                    if (dataMode is CameraDataMode) {
                        frontCamera = dataMode.isFrontCamera
                    }
                    module.onParamsSet(frontCamera, frameParams.filterWidth, frameParams.filterHeight)
                }
            }
            this.moduleInitDone = true
        }

        val mode: AbsSourceDataMode? = frameParams.sourceDataMode
        if (mode is CameraDataMode) {
            // The field starts true, so the first back-camera frame calls switchCamera on every
            // sticker module.
            if (mode.isFrontCamera != this.frontCamera) {
                this.frontCamera = mode.isFrontCamera
                for (module in modules) {
                    if (module is StickerModule) {
                        module.switchCamera(this.frontCamera)
                    }
                }
            }
        }
    }

    fun applyFaceAttributes(cvInfo: MMCVInfo?) {
        // Frame state is updated every frame, even without detection output.
        BeautyLevelDelegate.updateFrameState()
        if (cvInfo == null) {
            return
        }
        // Only the first face's attributes are filled in; if it has none, nothing changes.
        val faceAttributeInfo = cvInfo.getFaceAttributeInfo(0) ?: return
        val attribute = FaceAttribute()
        attribute.left_eye_close_prob_ = faceAttributeInfo.leftEyeCloseProb
        attribute.right_eye_close_prob_ = faceAttributeInfo.rightEyeCloseProb
        // The expression is fixed at -1 rather than copied from the detection info.
        attribute.expression_ = -1
        attribute.skin_threshold_ = faceAttributeInfo.skinThreshold
        attribute.warped_landmarks68_ = faceAttributeInfo.warpedLandmarks68
        attribute.warped_landmarks96_ = faceAttributeInfo.warpedLandmarks96
        attribute.warped_landmarks104_ = faceAttributeInfo.warpedLandmarks104
        faceAttributeInfo.setAttribute(attribute)
    }

    override fun release() {
        // Teardown mirrors prepare, which sets up orientation only in camera mode; clearing
        // orientationState lets a later prepare create a fresh one.
        if (this.cameraMode) {
            val manager: ScreenOrientationManager = ScreenOrientationManager.getInstance(
                AppContext.getContext()
            )
            if (manager.registered) {
                manager.unregisterListener()
            }
            ScreenOrientationManager.reset()
            orientationState = null
        }
        if (LogSwitchHolder.uploadSwitch.test(null)) {
            BeautyLogger.forceUpload()
        }
    }
}
