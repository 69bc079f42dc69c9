// Stand-in for the native face detector singleton (not available here): no model is loaded and
// no warp points are computed.
package com.core.glcore.cv;

import com.momocv.beauty.BeautyWarpInfo;
import com.momocv.beauty.BeautyWarpParams;

public class FaceDetector {
    private static final FaceDetector INSTANCE = new FaceDetector();

    public static FaceDetector getInstance() {
        return INSTANCE;
    }

    public boolean loadModel(String path) {
        return false;
    }

    public boolean getWarpKeyPoints(BeautyWarpParams params, BeautyWarpInfo info) {
        return false;
    }
}
