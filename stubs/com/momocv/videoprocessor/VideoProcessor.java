// Stand-in for the MomoCV native vision library (not available here): the video face processor. The native library and its models are missing: loading a model
// fails, and processing a frame finds no face (the info is left empty).
package com.momocv.videoprocessor;

import com.momocv.MMFrame;

public class VideoProcessor {
    public boolean LoadModel(String config, String model) {
        return false;
    }

    public boolean LoadModel(byte[] config, byte[] model) {
        return false;
    }

    public boolean ProcessFrame(MMFrame frame, VideoParams params, VideoInfo info) {
        return false;
    }

    public void Release() {
    }
}
