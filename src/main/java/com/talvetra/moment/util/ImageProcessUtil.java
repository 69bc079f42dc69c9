package com.talvetra.moment.util;

import com.talvetra.doki.media.FaceTriangulation;

/**
 * Landmark helpers for the face-warp filters.
 */
public class ImageProcessUtil {

    /**
     * The 104 face landmarks (planar: x at [i], y at [i + 104]) with the face outline pushed out
     * as FaceTriangulation does for the warp mesh, in a new array; the input itself while the
     * triangulation is not loaded.
     */
    public static float[] transformLandMark104Points(float[] landmarks104) {
        return FaceTriangulation.INSTANCE.transformLandMark104Points(landmarks104, null);
    }
}
