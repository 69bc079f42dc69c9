package com.talvetra.moment.filter;

import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.talvetra.moment.renderer.MomentRenderer;

/**
 * The start of an AR chain: draws the camera texture that the AR session fills (an external
 * texture, like a SurfaceTexture's) at the render size; the callback is for the session's frames,
 * which the filters use to place their content.
 */
public class ArFrameRenderer extends MomentRenderer {

    public interface FrameCallback {
        void updateArFrame(Frame frame, Session session);
    }

    /**
     * Kept for the session's frames. The ARCore stand-in of this build has no Session.update, so
     * no frame ever reaches it here.
     */
    private FrameCallback frameCallback;

    public void setFrameCallback(FrameCallback callback) {
        this.frameCallback = callback;
    }

    /** Draws the session's camera texture at width x height. */
    public void renderSession(Session session, int width, int height, int cameraTextureId) {
        if (session == null) {
            return;
        }
        setRenderSize(width, height);
        setTextureId(cameraTextureId);
        onDrawFrame();
    }
}
