// Stand-in for the glue that feeds face results to the native 3D engine (not available here):
// there is no engine to feed.
package com.core.glcore.util;

import com.core.glcore.cv.MMCVInfo;

public class XEFaceInfoHelper {
    public static void setFaceInfo(MMCVInfo info) {
    }
}
