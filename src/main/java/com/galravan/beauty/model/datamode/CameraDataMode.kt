package com.galravan.beauty.model.datamode

/**
 * 摄像头数据
 * @param isFrontCamera 是否前置
 * @param cameraRotationDegree 摄像头设备角度
 */
class CameraDataMode(val isFrontCamera: Boolean, override val cameraRotationDegree: Int) :
    AbsSourceDataMode() {
    /**
     * Flip is needed only when the source is the front camera.
     */
    override fun isNeedFlip(): Boolean {
        return isFrontCamera
    }

}
