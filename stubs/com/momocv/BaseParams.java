// Stand-in for the MomoCV native vision library (not available here): plain parameter struct passed to the detectors.
package com.momocv;

public class BaseParams {
    public int rotate_degree_;
    public int restore_degree_;
    public boolean fliped_show_;
    public int business_type_;
    public float scale_factor_ = 1f;
}
