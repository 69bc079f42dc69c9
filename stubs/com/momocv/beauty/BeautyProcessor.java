// Stand-in for the MomoCV native vision library (not available here): the face-warp processor. The native library is missing, so no warp points are computed and
// the result struct stays empty.
package com.momocv.beauty;

public class BeautyProcessor {
    public void GetWarpKeyPoints(BeautyWarpParams params, BeautyWarpInfo info) {
    }

    public void Release() {
    }
}
