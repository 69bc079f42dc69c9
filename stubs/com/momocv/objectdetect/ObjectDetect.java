// Stand-in for the MomoCV native vision library (not available here): the object detector. Without the native library no model loads and nothing is detected.
package com.momocv.objectdetect;

import com.momocv.MMFrame;

public class ObjectDetect {
    public boolean LoadModel(String path) {
        return false;
    }

    public boolean LoadModel(byte[] data) {
        return false;
    }

    public boolean ProcessFrame(MMFrame frame, ObjectDetectParams params, ObjectDetectInfo info) {
        return false;
    }

    public void Release() {
    }
}
