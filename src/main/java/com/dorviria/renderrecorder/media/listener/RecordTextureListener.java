package com.dorviria.renderrecorder.media.listener;

import android.graphics.SurfaceTexture;

/**
 * Told when the texture the engine draws into becomes available and when it goes away.
 */
public interface RecordTextureListener {
    void onOriginTextureAvailable(SurfaceTexture originTexture, int width, int height);

    void onOriginTextureDestroyed(SurfaceTexture surface);
}
