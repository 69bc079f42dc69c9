/*
 * Keeps one FaceBeautyParams object as the stored state for face reshaping and skin effects, and
 * converts between caller intensities and the values kept in it. Callers pass a string id.
 * changeFaceWarpValue sends it to a private setter that multiplies the intensity by a per-feature
 * factor from BeautyRatio. getFaceWarpValue sends it to a matching getter that divides by the same
 * factor to recover the intensity. clearFaceWarp resets that object in place and
 * transformFaceWarpConfig hands it out, so the setters, the reset and every holder of the returned
 * object all work on one instance.
 */
package com.talvetra.doki.config

import com.talvetra.doki.media.entity.BeautyFaceID
import com.talvetra.doki.media.entity.BeautyRatio
import com.talvetra.doki.media.entity.FaceBeautyParams

/**
 * @Description: 美型配置
 */
class FaceWarpConfig : IFaceWarpConfig {

    /**
     * This is the only instance this class uses. It is never reassigned here, and the private
     * setter stops outside code from replacing it, but its fields can still be changed by anyone
     * holding a reference.
     */
    var mFaceBeautyParams: FaceBeautyParams = FaceBeautyParams()
        private set

    /**
     * Sends the id to its setter. An id with no branch matches nothing, and the call changes no
     * state and raises no error. The intensity is not clamped, so negative or large values are
     * scaled and stored as given.
     */
    override fun changeFaceWarpValue(id: String, intensity: Float) {
        when (id) {
            BeautyFaceID.SKIN -> changeSkinSmooth(intensity)
            BeautyFaceID.SKIN_COLOR -> changeSkinWhitening(intensity)
            BeautyFaceID.NASOLABIAL_FOLDS -> changeNasolabialFolds(intensity)
            BeautyFaceID.THIN_FACE -> changeThinFace(intensity)
            BeautyFaceID.JAW_SHAPE -> changeJawShape(intensity)
            BeautyFaceID.CHIN_LENGTH -> changeChinLength(intensity)
            BeautyFaceID.FOREHEAD -> changeForehead(intensity)
            BeautyFaceID.SHORTEN_FACE -> changeShortenFace(intensity)
            BeautyFaceID.FACE_WIDTH -> changeFaceWidth(intensity)
            BeautyFaceID.EYE_SPARKLE -> changeEyeSparkle(intensity)
            BeautyFaceID.BIG_EYE -> changeBigEyes(intensity)
            BeautyFaceID.EYE_HEIGHT -> changeEyeHeight(intensity)
            BeautyFaceID.EYE_TILT -> changeEyeTilt(intensity)
            BeautyFaceID.EYE_DISTANCE -> changeEyeDistance(intensity)
            BeautyFaceID.SKIN_SMOOTHING_EYES -> changeEyeBag(intensity)
            BeautyFaceID.SKIN_SMOOTHING_EYES_LIDS -> changeEyeLids(intensity)
            BeautyFaceID.NOSE_LIFT -> changeNoseLift(intensity)
            BeautyFaceID.NOSE_SIZE -> changeNoseSize(intensity)
            BeautyFaceID.NOSE_WIDTH -> changeNoseWidth(intensity)
            BeautyFaceID.NOSE_RIDGE_WIDTH -> changeNoseBridgeWidth(intensity)
            BeautyFaceID.NOSE_TIP_SIZE -> changeNoseTipSize(intensity)
            BeautyFaceID.LIP_THICKNESS -> changeLipThickness(intensity)
            BeautyFaceID.MOUTH_SIZE -> changeLipSize(intensity)
            BeautyFaceID.TEETH_WHITEN -> changeTeethWhiten(intensity)
            BeautyFaceID.FACE_ILLUMINATION -> changeFaceIllumination(intensity)
        }
    }
    /**
     * Returns the intensity for the id by undoing the setter's scaling, so a value written through
     * changeFaceWarpValue reads back as about the same number, allowing for float rounding. An
     * unknown id yields 0, the same as a feature set to zero, so the two cannot be told apart from
     * the result.
     */
    override fun getFaceWarpValue(id: String): Float {
        return when (id) {
            BeautyFaceID.SKIN -> getSkinSmooth()
            BeautyFaceID.SKIN_COLOR -> getSkinWhitening()
            BeautyFaceID.NASOLABIAL_FOLDS -> getNasolabialFolds()
            BeautyFaceID.THIN_FACE -> getThinFace()
            BeautyFaceID.JAW_SHAPE -> getJawShape()
            BeautyFaceID.CHIN_LENGTH -> getChinLength()
            BeautyFaceID.FOREHEAD -> getForehead()
            BeautyFaceID.SHORTEN_FACE -> getShortenFace()
            BeautyFaceID.FACE_WIDTH -> getFaceWidth()
            BeautyFaceID.EYE_SPARKLE -> getEyeSparkle()
            BeautyFaceID.BIG_EYE -> getBigEyes()
            BeautyFaceID.EYE_HEIGHT -> getEyeHeight()
            BeautyFaceID.EYE_TILT -> getEyeTilt()
            BeautyFaceID.EYE_DISTANCE -> getEyeDistance()
            BeautyFaceID.SKIN_SMOOTHING_EYES -> getEyeBag()
            BeautyFaceID.SKIN_SMOOTHING_EYES_LIDS -> getEyeLids()
            BeautyFaceID.NOSE_LIFT -> getNoseLift()
            BeautyFaceID.NOSE_SIZE -> getNoseSize()
            BeautyFaceID.NOSE_WIDTH -> getNoseWidth()
            BeautyFaceID.NOSE_RIDGE_WIDTH -> getNoseRidgeWidth()
            BeautyFaceID.NOSE_TIP_SIZE -> getNoseTipSize()
            BeautyFaceID.LIP_THICKNESS -> getLipThickness()
            BeautyFaceID.MOUTH_SIZE -> getLipSize()
            BeautyFaceID.TEETH_WHITEN -> getTeethWhiten()
            BeautyFaceID.FACE_ILLUMINATION -> getFaceIllumination()
            else -> 0.0f
        }
    }

    /**
     * Calls reset on the shared instance instead of building a new one, so any object already
     * returned by transformFaceWarpConfig sees the same change.
     */
    override fun clearFaceWarp() {
        mFaceBeautyParams.reset()
    }

    /**
     * Returns the live instance, not a copy. Later setter calls and clearFaceWarp show up in what
     * the caller holds, and edits the caller makes to it are what the getters read.
     */
    override fun transformFaceWarpConfig(): FaceBeautyParams {
        return mFaceBeautyParams
    }


    /**
     * Each setter stores the intensity times its factor. With a factor of 2, an intensity of 0.5
     * is stored as 1.0, and the matching getter divides 1.0 by 2 to return 0.5. A factor of 0
     * stores 0 whatever the intensity.
     */
    private fun changeSkinSmooth(ratio: Float) {
        mFaceBeautyParams.skin_smooth = ratio * BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO
    }

    private fun getSkinSmooth(): Float {
        // Float division in Kotlin does not throw, so without this check a factor of 0 would hand
        // Infinity or NaN back to the caller.
        if (BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO != 0f) {
            return mFaceBeautyParams.skin_smooth / BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO
        }
        // With a zero factor the setter has already stored 0, so returning 0 matches what it
        // wrote.
        return 0f
    }

    private fun changeSkinWhitening(ratio: Float) {
        mFaceBeautyParams.skin_whitening = ratio * BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
    }

    private fun getSkinWhitening(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO != 0f) {
            return mFaceBeautyParams.skin_whitening / BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
        }
        return 0f
    }

    /**
     * A feature's setter and getter must use the same BeautyRatio constant. If only one side is
     * changed, the intensity read back is scaled wrongly.
     */
    private fun changeNasolabialFolds(ratio: Float) {
        mFaceBeautyParams.nasolabialFoldsAmount =
            ratio * BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO
    }

    private fun getNasolabialFolds(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO != 0f) {
            return mFaceBeautyParams.nasolabialFoldsAmount / BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO
        }
        return 0f
    }

    /**
     * The id, the field and the factor each carry a different name here. This pair is the only
     * place that ties THIN_FACE to mm_thin_face_ and the MANDIBLE factor.
     */
    private fun changeThinFace(ratio: Float) {
        mFaceBeautyParams.mm_thin_face_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO
    }

    private fun getThinFace(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO != 0f) {
            return mFaceBeautyParams.mm_thin_face_ / BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO
        }
        return 0f
    }
    /**
     * FACE_WIDTH is stored in face_width_ using the FACE_LIFT factor, so retuning that factor
     * changes both the stored width and its read-back.
     */
    private fun changeFaceWidth(ratio: Float) {
        mFaceBeautyParams.face_width_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO
    }

    private fun getFaceWidth(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO != 0f) {
            return mFaceBeautyParams.face_width_/ BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO
        }
        return 0f
    }

    /**
     * JAW_SHAPE maps to chin_width_, while CHIN_LENGTH below maps to chin_length_. They are
     * separate fields with separate factors.
     */
    private fun changeJawShape(ratio: Float) {
        mFaceBeautyParams.chin_width_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO
    }

    private fun getJawShape(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO != 0f) {
            return mFaceBeautyParams.chin_width_/ BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO
        }
        return 0f
    }

    private fun changeChinLength(ratio: Float) {
        mFaceBeautyParams.chin_length_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO
    }

    private fun getChinLength(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO != 0f) {
            return mFaceBeautyParams.chin_length_/ BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO
        }
        return 0f
    }

    private fun changeForehead(ratio: Float) {
        mFaceBeautyParams.forehead_ud_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO
    }

    private fun getForehead(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO != 0f) {
            return mFaceBeautyParams.forehead_ud_/ BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO
        }
        return 0f
    }

    private fun changeShortenFace(ratio: Float) {
        mFaceBeautyParams.short_face_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO
    }

    private fun getShortenFace(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO != 0f) {
            return mFaceBeautyParams.short_face_/ BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO
        }
        return 0f
    }

    private fun changeBigEyes(ratio: Float) {
        mFaceBeautyParams.eye_size_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO
    }

    private fun getBigEyes(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO != 0f) {
            return mFaceBeautyParams.eye_size_/ BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO
        }
        return 0f
    }

    private fun changeEyeHeight(ratio: Float) {
        mFaceBeautyParams.eyeHeight = ratio * BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO
    }

    private fun getEyeHeight(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO != 0f) {
            return mFaceBeautyParams.eyeHeight/ BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO
        }
        return 0f
    }

    /**
     * EYE_TILT uses the EYE_ANGLE factor and the eye_tilt_ratio_ field.
     */
    private fun changeEyeTilt(ratio: Float) {
        mFaceBeautyParams.eye_tilt_ratio_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO
    }

    private fun getEyeTilt(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO != 0f) {
            return mFaceBeautyParams.eye_tilt_ratio_/ BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO
        }
        return 0f
    }

    private fun changeEyeDistance(ratio: Float) {
        mFaceBeautyParams.eye_distance_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO
    }

    private fun getEyeDistance(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO != 0f) {
            return mFaceBeautyParams.eye_distance_/ BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO
        }
        return 0f
    }

    /**
     * SKIN_SMOOTHING_EYES from the dispatch lands here, in eyesAreaAmount with the EYE_BAG factor.
     */
    private fun changeEyeBag(ratio: Float) {
        mFaceBeautyParams.eyesAreaAmount = ratio * BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO
    }

    private fun getEyeBag(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO != 0f) {
            return mFaceBeautyParams.eyesAreaAmount / BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO
        }
        return 0f
    }

    /**
     * SKIN_SMOOTHING_EYES_LIDS writes eye_lids. Its factor constant has no _RATIO suffix but is
     * used the same way.
     */
    private fun changeEyeLids(ratio: Float) {
        mFaceBeautyParams.eye_lids = ratio * BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS
    }

    private fun getEyeLids(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS != 0f) {
            return mFaceBeautyParams.eye_lids / BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS
        }
        return 0f
    }

    private fun changeNoseLift(ratio: Float) {
        mFaceBeautyParams.nose_lift_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO
    }

    private fun getNoseLift(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO != 0f) {
            return mFaceBeautyParams.nose_lift_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO
        }
        return 0f
    }

    private fun changeNoseSize(ratio: Float) {
        mFaceBeautyParams.nose_size_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO
    }

    private fun getNoseSize(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO != 0f) {
            return mFaceBeautyParams.nose_size_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO
        }
        return 0f
    }

    private fun changeNoseWidth(ratio: Float) {
        mFaceBeautyParams.nose_width_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO
    }

    private fun getNoseWidth(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO != 0f) {
            return mFaceBeautyParams.nose_width_/ BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO
        }
        return 0f
    }

    /**
     * NOSE_RIDGE_WIDTH writes nose_ridge_width_ through the NOSE_BRIDGE factor. The setter name
     * says bridge and the getter name says ridge, but both touch the same field.
     */
    private fun changeNoseBridgeWidth(ratio: Float) {
        mFaceBeautyParams.nose_ridge_width_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO
    }

    private fun getNoseRidgeWidth(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO != 0f) {
            return mFaceBeautyParams.nose_ridge_width_/ BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO
        }
        return 0f
    }

    /**
     * NOSE_TIP_SIZE is scaled by the NOSE_POINT factor.
     */
    private fun changeNoseTipSize(ratio: Float) {
        mFaceBeautyParams.nose_tip_size_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO
    }

    private fun getNoseTipSize(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO != 0f) {
            return mFaceBeautyParams.nose_tip_size_/ BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO
        }
        return 0f
    }

    private fun changeLipThickness(ratio: Float) {
        mFaceBeautyParams.lip_thickness_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO
    }

    private fun getLipThickness(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO != 0f) {
            return mFaceBeautyParams.lip_thickness_/ BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO
        }
        return 0f
    }

    /**
     * MOUTH_SIZE reaches lip_size_ through changeLipSize and getLipSize, while LIP_THICKNESS uses
     * its own field and factor.
     */
    private fun changeLipSize(ratio: Float) {
        mFaceBeautyParams.lip_size_ = ratio * BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO
    }

    private fun getLipSize(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO != 0f) {
            return mFaceBeautyParams.lip_size_/ BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO
        }
        return 0f
    }

    /**
     * Teeth whitening, eye sparkle and face illumination follow the same multiply-on-write,
     * divide-on-read rule as the reshaping features.
     */
    private fun changeTeethWhiten(ratio: Float) {
        mFaceBeautyParams.teeth_whiten = ratio * BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO
    }

    private fun getTeethWhiten(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO != 0f) {
            return mFaceBeautyParams.teeth_whiten/ BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO
        }
        return 0f
    }

    private fun changeEyeSparkle(ratio: Float) {
        mFaceBeautyParams.eyeSparkle = ratio * BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO
    }
    private fun getEyeSparkle(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO != 0f) {
            return mFaceBeautyParams.eyeSparkle/ BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO
        }
        return 0f
    }

    /**
     * A new feature needs a branch in both dispatch methods plus a setter and getter pair like
     * this one. Without the getFaceWarpValue branch, the feature is still stored but always reads
     * as 0.
     */
    private fun changeFaceIllumination(ratio: Float) {
        mFaceBeautyParams.faceIllumination = ratio * BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO
    }
    private fun getFaceIllumination(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO != 0f) {
            return mFaceBeautyParams.faceIllumination/ BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO
        }
        return 0f
    }
}
