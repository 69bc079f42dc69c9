// Stand-in for the MomoCV native vision library (not available here): video face processing parameter struct.
package com.momocv.videoprocessor;

import com.momocv.FaceParams;
import com.momocv.beauty.XCameraWarpLevelParams;

public class VideoParams extends FaceParams {
    public boolean beauty_switch_;
    public boolean expression_switch_;
    public boolean eye_classify_switch_;
    public int face_alignment_version_;
    public boolean face_warp_gradual_switch_;
    public int face_warp_gradual_thresh_;
    public boolean multifaces_switch_;
    public boolean skin_switch_;
    public int video_processor_frame_skip_;
    public int warp_type_;
    public float warp_level1_;
    public float warp_level2_;
    public XCameraWarpLevelParams warp_level_group_;
}
