package com.talvetra.moment.filter;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.talvetra.moment.renderer.MomentRenderer;

/**
 * The start of an AR chain: draws the camera texture that the AR session fills (an external
 * texture, like a SurfaceTexture's) at the render size; the callback gets the session's frame
 * each time, which the filters use to place their content.
 */
public class ArFrameRenderer extends MomentRenderer {

    public interface FrameCallback {
        void updateArFrame(Frame frame, Session session);
    }

    private FrameCallback frameCallback;

    public void setFrameCallback(FrameCallback callback) {
        this.frameCallback = callback;
    }

    /**
     * Takes the session's next frame to the callback and draws its camera texture at width x
     * height; nothing while the session has no camera.
     */
    public void renderSession(Session session, int width, int height, int cameraTextureId) {
        if (session == null) {
            return;
        }
        try {
            Frame frame = session.update();
            if (frameCallback != null) {
                frameCallback.updateArFrame(frame, session);
            }
        } catch (CameraNotAvailableException e) {
            return;
        }
        setRenderSize(width, height);
        setTextureId(cameraTextureId);
        onDrawFrame();
    }
}
