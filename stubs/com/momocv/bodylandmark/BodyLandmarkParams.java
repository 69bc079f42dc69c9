// Stand-in for the MomoCV native vision library (not available here): body landmark parameter struct.
package com.momocv.bodylandmark;

import com.momocv.BaseParams;

public class BodyLandmarkParams extends BaseParams {
    public boolean debug_on_;
    public String debug_output_;
    public boolean detect_single_frame_;
    public boolean use_tracking_;
}
