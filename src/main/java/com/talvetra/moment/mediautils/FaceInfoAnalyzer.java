package com.talvetra.moment.mediautils;

import android.graphics.ImageFormat;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.cv.MMCVInfo;
import com.core.glcore.cv.MMFrameInfo;
import com.core.glcore.cv.MMParamsInfo;
import com.momocv.videoprocessor.VideoProcessor;

/**
 * Finds the faces in each NV21 camera frame of a recorder with the MomoCV video processor. With
 * the processor's stand-in of this build no face is ever found.
 */
public class FaceInfoAnalyzer {

    private final VideoProcessor videoProcessor = new VideoProcessor();
    private final MMFrameInfo frameInfo = new MMFrameInfo();
    private final MMParamsInfo paramsInfo = new MMParamsInfo(MMParamsInfo.VIDEO_PARAMS_TYPE);
    private MRCoreParameters parameters;

    public FaceInfoAnalyzer(MRCoreParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * The faces of one preview frame (previewVideoWidth x previewVideoHeight of parameters, or of
     * the parameters given at creation when null), turned by rotation and mirrored for the front
     * camera; null without a frame.
     */
    public MMCVInfo analyze(byte[] frame, MRCoreParameters params, int rotation, boolean front) {
        if (frame == null) {
            return null;
        }
        if (params != null) {
            parameters = params;
        }
        int width = parameters.previewVideoWidth;
        int height = parameters.previewVideoHeight;
        MMCVInfo info = new MMCVInfo();
        info.width = width;
        info.height = height;
        info.frameData = frame;
        info.isFrontCamera = front;
        info.setCameraDegree(rotation);
        info.setRestoreDegree(rotation);

        frameInfo.setFormat(ImageFormat.NV21);
        frameInfo.setWidth(width);
        frameInfo.setHeight(height);
        frameInfo.setStep_(width);
        frameInfo.setDataPtr(frame);
        frameInfo.setDataLen(frame.length);
        paramsInfo.setRotateDegree(rotation);
        paramsInfo.setRestoreDegree(rotation);
        paramsInfo.setFlipedShow(front);
        videoProcessor.ProcessFrame(frameInfo.getFrame(), paramsInfo.getVideoParams(), info.getVideoInfo());
        info.adjustMMCVInfo();
        return info;
    }
}
