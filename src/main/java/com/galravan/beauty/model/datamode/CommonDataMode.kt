package com.galravan.beauty.model.datamode

/**
 * Frames from any source other than the camera (pictures, video), with the turn and mirroring the
 * caller gives.
 */
class CommonDataMode(private var needFlip: Boolean, override val cameraRotationDegree: Int) : AbsSourceDataMode() {

    override fun isNeedFlip(): Boolean = needFlip

    fun setNeedFlip(needFlip: Boolean) {
        this.needFlip = needFlip
    }
}
