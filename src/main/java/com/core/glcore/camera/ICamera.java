package com.core.glcore.camera;

import android.graphics.Rect;
import android.hardware.Camera;

/**
 * The recorder's camera: which way it faces, how far its frames are turned, and focusing.
 */
public interface ICamera {
    boolean isFront();

    int getCameraRotation();

    void focusOnRect(Rect rect, Camera.AutoFocusCallback callback);

    int getCameraId();

    /** Opens the camera and starts its preview, each frame going to callback. */
    Camera open(ICameraDataCallback callback);

    /** Stops the preview and lets the camera go. */
    void release();

    /** Gets each preview frame. */
    interface ICameraDataCallback {
        void onData(byte[] data);
    }

    /** Told when a camera has been set up. */
    interface onCameraSetListener {
        void onCameraSet(Camera camera);
    }
}
