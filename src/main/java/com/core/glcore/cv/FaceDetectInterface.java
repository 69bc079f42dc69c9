package com.core.glcore.cv;

/**
 * Filters and programs that take the face detection result of each frame.
 */
public interface FaceDetectInterface {
    void setMMCVInfo(MMCVInfo mmcvInfo);
}
