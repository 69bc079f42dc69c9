package com.dorviria.renderrecorder.media.listener;

/**
 * Told where a captured frame was saved.
 */
public interface RecordImageCaptureListener {
    void onImageCaptured(String path);
}
