// Stand-in for the native person segmentation (not available here): no model loads and no mask
// is produced, so the callers keep their unmasked path.
package com.core.glcore.util;

import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;

public class SegmentHelper {
    private static volatile int rotateDegree;
    private static volatile int restoreDegree;
    private static volatile boolean frontCamera;

    public static void setModelPath(String path) {
    }

    /** No mask: always null. */
    public static byte[] process(MMFrameInfo frameInfo, MMParamsInfo paramsInfo) {
        if (paramsInfo != null) {
            rotateDegree = paramsInfo.getRotateDegree();
            restoreDegree = paramsInfo.getRestoreDegree();
            frontCamera = paramsInfo.isFlippedShow();
        }
        return null;
    }

    public static int getRotateDegree() {
        return rotateDegree;
    }

    public static int getRestoreDegree() {
        return restoreDegree;
    }

    public static boolean isFrontCamera() {
        return frontCamera;
    }

    public static void release() {
    }
}
