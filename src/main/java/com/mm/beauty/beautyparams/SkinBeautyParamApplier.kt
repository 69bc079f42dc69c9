/*
 * Maps each known param id to one FaceBeautyParams field, scaled by the matching BeautyDefaults
 * multiplier read at call time. It reports whether the id was recognized.
 */
package com.mm.beauty.beautyparams

import com.talvetra.doki.media.entity.FaceBeautyParams

/**
 * Has no fields, so the one shared instance can be used by LevelFilteredApplier and any other
 * caller.
 */
object SkinBeautyParamApplier: BeautyParamApplier {
    override fun plus(params: FaceBeautyParams, id: String, param: Float): Boolean {
        // skin_smooth, skin_whitening and ruddy return true without writing anything. Every other
        // listed id writes param times its scale: face_width with 0.5 stores 0.5 × 0.8 = 0.4, and
        // thin_face with 1.0 stores 0.7.
        when (id) {
            "skin_smooth" -> return true
            "skin_whitening" -> return true
            "thin_face" -> params.mm_thin_face_ = param * BeautyDefaults.thinFaceScale
            "eye_distance" -> params.eye_distance_ = param * BeautyDefaults.eyeDistanceScale
            "ruddy" -> return true
            "nose_lift" -> params.nose_lift_ = param * BeautyDefaults.noseLiftScale
            "eye_tilt" -> params.eye_tilt_ratio_ = param * BeautyDefaults.eyeTiltScale
            "forehead" -> params.forehead_ud_ = param * BeautyDefaults.foreheadScale
            "big_eye" -> params.eye_size_ = param * BeautyDefaults.bigEyeScale
            "shorten_face" -> params.short_face_ = param * BeautyDefaults.shortenFaceScale
            "eye_height" -> params.setEyeHeight(param * BeautyDefaults.eyeHeightScale)
            "mouth_size" -> params.lip_size_ = param * BeautyDefaults.mouthSizeScale
            "chin_length" -> params.chin_length_ = param * BeautyDefaults.chinLengthScale
            "nasolabial_folds" -> params.setNasolabialFoldsAmount(param * BeautyDefaults.nasolabialFoldsScale)
            "jaw_shape" -> params.chin_width_ = param * BeautyDefaults.jawShapeScale
            "skin_smoothing_eyes" -> params.setEyesAreaAmount(param * BeautyDefaults.eyesAreaScale)
            "face_width" -> params.face_width_ = param * BeautyDefaults.faceWidthScale
            "nose_ridge_width" -> params.nose_ridge_width_ = param * BeautyDefaults.noseRidgeWidthScale
            "lip_thickness" -> params.lip_thickness_ = param * BeautyDefaults.lipThicknessScale
            "nose_width" -> params.nose_width_ = param * BeautyDefaults.noseWidthScale
            "nose_size" -> params.nose_size_ = param * BeautyDefaults.noseSizeScale
            "nose_tip_size" -> params.nose_tip_size_ = param * BeautyDefaults.noseTipSizeScale
            else -> return false
        }
        // Reached only after a field was written. Unknown ids already returned false at else,
        // leaving params untouched.
        return true
    }
}
