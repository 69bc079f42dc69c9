// Stand-in for the MomoCV native vision library (not available here): object detection result struct (stays empty).
package com.momocv.objectdetect;

public class ObjectDetectInfo {
    public float[] detect_results_;
}
