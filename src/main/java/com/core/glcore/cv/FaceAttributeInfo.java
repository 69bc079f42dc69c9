/*
 * Collects one face's detector output and attribute output into a single object, filled by two
 * separate calls that may come in either order. Each setter overwrites only its own group of
 * fields, and a null argument leaves all of them untouched, so values from an earlier call stay
 * until replaced. Arrays are kept as the same references the result objects hold, so later changes
 * to those arrays show here.
 */
package com.core.glcore.cv;

import com.momocv.SingleFaceInfo;
import com.momocv.videoprocessor.FaceAttribute;

/**
 * Everything known about one detected face: the detector's landmarks and angles (setInfo) and
 * the attributes computed for it (setAttribute).
 */
public class FaceAttributeInfo {
    private float[] origlandmarks_104;
    private float[] landmarks104;
    private float[] eulerAngles;
    private float[] origFaceRect;
    private float[] faceRect;
    private int trackingId;
    /**
     * Set only through setWarpedLandmark104; it is a separate field from warpedLandmarks104, which
     * setAttribute fills.
     */
    private float[] warpedLandmark104;
    private float leftEyeCloseProb;
    private float rightEyeCloseProb;
    private float skinThreshold;
    private int expression;
    private float[] warpedLandmarks68;
    private float[] warpedLandmarks96;
    private float[] warpedLandmarks104;

    public void setInfo(SingleFaceInfo info) {
        // A missing detector result keeps the previous landmarks, angles, rects and tracking id.
        if (info == null) {
            return;
        }
        origlandmarks_104 = info.orig_landmarks_104_;
        landmarks104 = info.landmarks_104_;
        eulerAngles = info.euler_angles_;
        origFaceRect = info.orig_face_rect_;
        faceRect = info.face_rect_;
        trackingId = info.tracking_id_;
    }

    public void setAttribute(FaceAttribute attribute) {
        // Without attributes, the eye, skin, expression and warped landmark values keep their last
        // values, which are 0 or null before the first call.
        if (attribute == null) {
            return;
        }
        leftEyeCloseProb = attribute.left_eye_close_prob_;
        rightEyeCloseProb = attribute.right_eye_close_prob_;
        skinThreshold = attribute.skin_threshold_;
        expression = attribute.expression_;
        warpedLandmarks68 = attribute.warped_landmarks68_;
        warpedLandmarks96 = attribute.warped_landmarks96_;
        warpedLandmarks104 = attribute.warped_landmarks104_;
    }

    public float[] getOriglandmarks_104() {
        return origlandmarks_104;
    }

    public float[] getLandmarks104() {
        return landmarks104;
    }

    public float[] getEulerAngles() {
        return eulerAngles;
    }

    public float[] getOrigFaceRect() {
        return origFaceRect;
    }

    public float[] getFaceRect() {
        return faceRect;
    }

    public int getTrackingId() {
        return trackingId;
    }

    public float[] getWarpedLandmark104() {
        return warpedLandmark104;
    }

    public void setWarpedLandmark104(float[] warpedLandmark104) {
        this.warpedLandmark104 = warpedLandmark104;
    }

    public float getLeftEyeCloseProb() {
        return leftEyeCloseProb;
    }

    public float getRightEyeCloseProb() {
        return rightEyeCloseProb;
    }

    public float getSkinThreshold() {
        return skinThreshold;
    }

    public int getExpression() {
        return expression;
    }

    public float[] getWarpedLandmarks68() {
        return warpedLandmarks68;
    }

    public float[] getWarpedLandmarks96() {
        return warpedLandmarks96;
    }

    public float[] getWarpedLandmarks104() {
        return warpedLandmarks104;
    }
}
