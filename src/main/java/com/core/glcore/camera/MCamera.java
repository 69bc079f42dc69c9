/*
 * Picks one platform camera when built, opens it with a buffered NV21 preview whose frames go to
 * the caller, and drives focus on it until release. The camera field is shared by open, release
 * and focusOnRect: open sets it, release clears it first, and focusOnRect reads it once into a
 * local, so focusing acts only between open and release.
 */
package com.core.glcore.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.core.glcore.config.MRCoreParameters;

import java.io.IOException;
import java.util.Collections;

/**
 * The recorder's camera over the platform camera: the front camera (when there is one), whose
 * sensor orientation gives the frame rotation. Focusing works once a camera is attached.
 * The preview goes to a texture nothing draws; its NV21 frames go to the data callback.
 */
public class MCamera implements ICamera {
    private final MRCoreParameters parameters;
    /**
     * Stays -1 only when the device reports no cameras; getCameraRotation then falls back to the
     * parameters.
     */
    private int cameraId = -1;
    private boolean front;
    private Camera camera;
    private SurfaceTexture previewTexture;

    public MCamera(MRCoreParameters parameters) {
        this.parameters = parameters;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first front camera; until one is seen, the first index examined (0) is kept as
        // the fallback. With 0 = back and 1 = front the result is 1; with only back cameras it is
        // 0.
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
    public int getCameraId() {
        return cameraId;
    }

    /**
     * The preview runs at the parameters' preview size through previewBufferCount buffers, each
     * given back to the camera once callback has it.
     */
    @Override
    public Camera open(final ICameraDataCallback callback) {
        Camera c = Camera.open(cameraId);
        try {
            Camera.Parameters params = c.getParameters();
            params.setPreviewSize(parameters.previewVideoWidth, parameters.previewVideoHeight);
            params.setPreviewFormat(ImageFormat.NV21);
            c.setParameters(params);
            for (int i = 0; i < parameters.previewBufferCount; i++) {
                // NV21 needs width*height luma bytes plus half as many chroma bytes, so 1280x720
                // gives 1280*720*3/2 = 1382400 bytes a buffer.
                c.addCallbackBuffer(new byte[parameters.previewVideoWidth * parameters.previewVideoHeight * 3 / 2]);
            }
            c.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    callback.onData(data);
                    // Hands the same array back for reuse after the callback returns, so callback
                    // must copy any data it keeps; without this the camera runs out of buffers and
                    // frames stop.
                    camera.addCallbackBuffer(data);
                }
            });
            // The platform camera needs a preview target set before startPreview can run.
            previewTexture = new SurfaceTexture(0);
            try {
                c.setPreviewTexture(previewTexture);
            } catch (IOException e) {
                // Rethrown unchecked so that the catch below also releases the camera when the
                // texture can't be set.
                throw new RuntimeException(e);
            }
            c.startPreview();
        } catch (RuntimeException e) {
            // Frees the device on any failure after Camera.open, so a later open can get it again.
            c.release();
            throw e;
        }
        attach(c);
        return c;
    }

    @Override
    public void release() {
        Camera c = camera;
        // Detached before the camera is stopped, so a focusOnRect call that reads the field
        // afterwards sees null.
        attach(null);
        if (c != null) {
            c.setPreviewCallbackWithBuffer(null);
            c.stopPreview();
            c.release();
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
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
                // Reports failure at once; the camera passed is null when none is attached.
                callback.onAutoFocus(false, c);
            }
            return;
        }
        Camera.Parameters params = c.getParameters();
        // Focus areas are set only when the camera supports any; autoFocus still runs otherwise,
        // over the camera's own area.
        if (params.getMaxNumFocusAreas() > 0) {
            // Area rects use the camera's -1000..1000 coordinate space, and 1000 is the highest
            // weight allowed.
            params.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            c.setParameters(params);
        }
        c.autoFocus(callback);
    }
}
