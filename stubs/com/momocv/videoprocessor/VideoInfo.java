// Stand-in for the MomoCV native vision library (not available here): video face processing result struct (no face: facesinfo_ stays null).
package com.momocv.videoprocessor;

import com.momocv.SingleFaceInfo;

public class VideoInfo {
    public SingleFaceInfo[] facesinfo_;
    public FaceAttribute[] faces_attributes_;
    public float[] src_warp_points_;
    public float[] dst_warp_points_;
}
