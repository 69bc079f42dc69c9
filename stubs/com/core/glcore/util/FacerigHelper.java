// Stand-in for the face-rig part of the native vision library (not available here): face rig
// is reported as off and computes nothing.
package com.core.glcore.util;

import com.core.glcore.cv.FaceRigDataInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;

public class FacerigHelper {
    public static boolean isUseFacerig() {
        return false;
    }

    public static FaceRigDataInfo process(MMFrameInfo frameInfo, MMParamsInfo paramsInfo) {
        return null;
    }

    public static void releseFaceRigInfo() {
    }
}
