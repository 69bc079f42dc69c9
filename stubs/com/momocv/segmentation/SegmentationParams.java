// Stand-in for the MomoCV native vision library (not available here): segmentation parameter struct.
package com.momocv.segmentation;

import com.momocv.BaseParams;

public class SegmentationParams extends BaseParams {
    public boolean debug_on_;
    public boolean reset_;
    public boolean video_mode_;
}
