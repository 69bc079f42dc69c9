/*
 * Holds mutable per-feature multipliers that SkinBeautyParamApplier and LevelFilteredApplier read
 * on every call, so a changed value affects only later calls. @JvmField exposes each one to Java
 * as a plain static field.
 */
package com.mm.beauty.beautyparams

object BeautyDefaults {
    // 瘦脸
    @JvmField
    var thinFaceScale: Float = 0.7f

    // 大眼
    @JvmField
    var bigEyeScale: Float = 1f

    /**
     * Scales the forehead param stored in forehead_ud_. The default of 1 leaves the param as
     * given.
     */
    @JvmField
    var foreheadScale: Float = 1f

    // 眼距
    @JvmField
    var eyeDistanceScale: Float = 1f

    // 眼睛高度
    @JvmField
    var eyeHeightScale: Float = 1f

    // 短脸
    @JvmField
    var shortenFaceScale: Float = 1f

    // 脸宽
    @JvmField
    var faceWidthScale: Float = 0.8f

    // 鼻梁宽度
    @JvmField
    var noseRidgeWidthScale: Float = 1f

    // 鼻头大小
    @JvmField
    var noseTipSizeScale: Float = 1f

    // 鼻子提升
    @JvmField
    var noseLiftScale: Float = 1f

    // 鼻子大小
    @JvmField
    var noseSizeScale: Float = 1f

    // 鼻子宽度
    @JvmField
    var noseWidthScale: Float = 1f

    // 下巴
    @JvmField
    var jawShapeScale: Float = 1f

    // 下巴长度
    @JvmField
    var chinLengthScale: Float = 1f

    // 嘴唇厚度
    @JvmField
    var lipThicknessScale: Float = 0.8f

    // 嘴巴大小
    @JvmField
    var mouthSizeScale: Float = 1f

    // 美目
    @JvmField
    var eyesAreaScale: Float = 1.0f

    // 法令纹
    @JvmField
    var nasolabialFoldsScale: Float = 1.0f

    /**
     * Eye tilt multiplier. With the default of 0.5, a param of 0.8 is stored in eye_tilt_ratio_ as
     * 0.4.
     */
    @JvmField
    var eyeTiltScale: Float = 0.5f
}
