package com.galravan.beauty.module

import com.core.glcore.cv.MMCVInfo
import com.galravan.beauty.model.MMRenderFrameParams
import com.galravan.beauty.module.sticker.DetectRect

/**
 * Every callback passed to prepare defaults to null, so a caller may leave any of them out.
 */
interface IMMRenderModuleManager {

    /**
     * 添加人脸检测结果回调类
     *
     * @param isCameraMode 是否是相机模式，实时相机输入true，离线视频编辑false
     * @param onCVModelStatusListener 模型加载监听
     * @param deteGestureCallback 手势结果回调
     * @param detectFaceCallback 人脸/人头回调
     */
    fun prepare(
    isCameraMode: Boolean,
    onCVModelStatusListener: CVModelStatusListener? = null,
    deteGestureCallback: IDetectGestureCallback? = null,
    detectFaceCallback: IDetectFaceCallback? = null
    )


    /**
     * 添加模块到处理链
     *
     * @param module
     */
    fun registerModule(module: IModule)


    /**
     * 从处理链中移除模块
     *
     * @param module
     */
    fun unRegisterModule(module: IModule)


    /**
     * 渲染帧
     *
     * @param inputTexture
     * @param renderFrameParams
     * @return
     */
    fun renderFrame(inputTexture: Int, renderFrameParams: MMRenderFrameParams): Int


    /**
     * 释放模块链
     */
    fun destroyModuleChain()

    /**
     * 释放渲染模块处理类
     *
     */
    fun release()


    /**
     * 模型检测结果回调
     */
    interface IDetectFaceCallback {

        // info is nullable, so implementations must handle a call that carries no result.
        fun onDetectHead(info: MMCVInfo?)
    }


    /**
     * 模型检测结果回调
     *
     */
    interface IDetectGestureCallback {
        /**
         * type is a string naming the gesture, and detect gives its rectangle.
         */
        fun onDetectGesture(type: String, detect: DetectRect)

        fun onGestureMiss()
    }


    /**
     * 模型加载状态监听
     *
     */
    interface CVModelStatusListener {
        /**
         * loadCvModelSuccess is false when the detection model did not load.
         */
        fun onCvModelStatus(loadCvModelSuccess: Boolean)
    }
}
