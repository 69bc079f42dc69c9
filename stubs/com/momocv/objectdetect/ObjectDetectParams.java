// Stand-in for the MomoCV native vision library (not available here): object detection parameter struct.
package com.momocv.objectdetect;

import com.momocv.BaseParams;

public class ObjectDetectParams extends BaseParams {
}
