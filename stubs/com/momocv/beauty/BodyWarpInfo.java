// Stand-in for the MomoCV native vision library (not available here): body warp result struct.
package com.momocv.beauty;

public class BodyWarpInfo {
    public float[] src_warp_points_;
    public float[] dst_warp_points_;
}
