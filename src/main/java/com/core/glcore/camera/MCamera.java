package com.core.glcore.camera;

import android.graphics.Rect;
import android.hardware.Camera;

import com.core.glcore.config.MRCoreParameters;

import java.util.Collections;

/**
 * The recorder's camera over the platform camera: the front camera (when there is one), whose
 * sensor orientation gives the frame rotation. Focusing works once a camera is attached.
 */
public class MCamera implements ICamera {
    private final MRCoreParameters parameters;
    private int cameraId = -1;
    private boolean front;
    private Camera camera;

    public MCamera(MRCoreParameters parameters) {
        this.parameters = parameters;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                front = true;
                break;
            }
            if (cameraId < 0) {
                cameraId = i;
            }
        }
    }

    /** The opened camera to drive (null to detach). */
    public void attach(Camera camera) {
        this.camera = camera;
    }

    @Override
    public boolean isFront() {
        return front;
    }

    @Override
    public int getCameraRotation() {
        if (cameraId < 0) {
            return parameters != null ? parameters.cameraDataRotation : 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    @Override
    public void focusOnRect(Rect rect, Camera.AutoFocusCallback callback) {
        Camera c = camera;
        if (c == null || rect == null) {
            if (callback != null) {
                callback.onAutoFocus(false, c);
            }
            return;
        }
        Camera.Parameters params = c.getParameters();
        if (params.getMaxNumFocusAreas() > 0) {
            params.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            c.setParameters(params);
        }
        c.autoFocus(callback);
    }
}
