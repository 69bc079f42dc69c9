package com.galravan.beauty.model.datamode

/**
 * Where a frame's data comes from: how far it is turned and whether it is mirrored.
 */
abstract class AbsSourceDataMode {
    abstract val cameraRotationDegree: Int

    abstract fun isNeedFlip(): Boolean
}
