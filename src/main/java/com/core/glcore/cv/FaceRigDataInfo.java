package com.core.glcore.cv;

import com.momocv.videoprocessor.VideoInfo;

/**
 * Face rig result of one frame: the video info the rig was computed on.
 */
public class FaceRigDataInfo {
    public VideoInfo videoInfo;
}
