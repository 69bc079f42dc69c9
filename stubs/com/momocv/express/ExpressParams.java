// Stand-in for the MomoCV native vision library (not available here): expression detection parameter struct.
package com.momocv.express;

import com.momocv.BaseParams;

public class ExpressParams extends BaseParams {
    public float[][] orig_face_rect_;
    public float[][] origin_landmarks96_;
}
