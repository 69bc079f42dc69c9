// Stand-in for the MomoCV native vision library (not available here): per-face attribute struct.
package com.momocv.videoprocessor;

public class FaceAttribute {
    public float[] warped_landmarks68_;
    public float[] warped_landmarks96_;
    public float[] warped_landmarks104_;
    public float left_eye_close_prob_;
    public float right_eye_close_prob_;
    public float skin_threshold_;
    public int expression_;
}
