/*
 * Extends the detector's warp-level parameters with nine float values of its own, kept as public
 * fields that filters can read directly. Five of the nine also have setters, and the other four
 * are written as fields. reset zeroes the values it names and clone copies the whole object. A
 * caller can therefore keep a snapshot and then change or clear the live instance.
 */
package com.talvetra.doki.media.entity;

import com.momocv.beauty.XCameraWarpLevelParams;

/**
 * Beauty values of one face: the warp levels of the detector plus the skin, eye and teeth values
 * the filters apply themselves.
 */
public class FaceBeautyParams extends XCameraWarpLevelParams {
    public float skin_smooth;
    public float skin_whitening;
    public float teeth_whiten;
    public float eye_lids;
    public float eyeHeight;
    public float eyeSparkle;
    public float eyesAreaAmount;
    public float nasolabialFoldsAmount;
    public float faceIllumination;

    public void setTeeth_whiten(float teethWhiten) {
        this.teeth_whiten = teethWhiten;
    }

    public void setEyeSparkle(float eyeSparkle) {
        this.eyeSparkle = eyeSparkle;
    }

    public void setEyeHeight(float eyeHeight) {
        this.eyeHeight = eyeHeight;
    }

    public void setEyesAreaAmount(float eyesAreaAmount) {
        this.eyesAreaAmount = eyesAreaAmount;
    }

    public void setNasolabialFoldsAmount(float nasolabialFoldsAmount) {
        this.nasolabialFoldsAmount = nasolabialFoldsAmount;
    }

    /** Sets every value back to 0. */
    public void reset() {
        // Only the fields named here are written: first the sixteen inherited warp levels, then
        // the nine declared in this class.
        mm_thin_face_ = 0f;
        eye_size_ = 0f;
        face_width_ = 0f;
        short_face_ = 0f;
        chin_length_ = 0f;
        chin_width_ = 0f;
        forehead_ud_ = 0f;
        eye_tilt_ratio_ = 0f;
        eye_distance_ = 0f;
        nose_lift_ = 0f;
        nose_size_ = 0f;
        nose_width_ = 0f;
        nose_ridge_width_ = 0f;
        nose_tip_size_ = 0f;
        lip_thickness_ = 0f;
        lip_size_ = 0f;
        skin_smooth = 0f;
        skin_whitening = 0f;
        teeth_whiten = 0f;
        eye_lids = 0f;
        eyeHeight = 0f;
        eyeSparkle = 0f;
        eyesAreaAmount = 0f;
        nasolabialFoldsAmount = 0f;
        faceIllumination = 0f;
    }

    /** A copy of every value, warp levels and the rest. */
    public FaceBeautyParams clone_2() {
        // Delegates to clone, so both names return the same kind of copy.
        return (FaceBeautyParams) clone();
    }

    @Override
    public FaceBeautyParams clone() {
        // The cast holds when the parent's clone, like Object.clone, returns an instance of the
        // runtime class. The nine fields declared here are floats, so their copies share no state
        // with the source.
        return (FaceBeautyParams) super.clone();
    }
}
