package com.dorviria.renderrecorder.interfaces;

import android.graphics.Point;
import android.graphics.SurfaceTexture;

/**
 * The source of the frames a SurfaceRecorder records: its texture, a wait for each new frame,
 * the frame time, orientation and sizes.
 */
public interface ITextureProvider {
    SurfaceTexture open();

    /**
     * Waits for the next frame; true when the source has ended.
     */
    boolean frame();

    void close();

    long getTimeStamp();

    boolean isLandScap();

    Point getPreviewSize();

    Point getOutputSize();
}
