/*
 * Image render whose input stage is an ArFrameRenderer. prepareInput creates it once and installs
 * it as the output renderer, onSizeChanged records the size, and drawSession draws an AR session
 * texture at that size. Frame updates from the renderer are forwarded to this render's
 * updateArFrame.
 */
package com.talvetra.moment.render;

import com.core.glcore.config.Size;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.talvetra.moment.filter.ArFrameRenderer;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class ArRender extends ImageRender {
    ArFrameRenderer frameRenderer;

    private Size renderSize;

    /**
     * The size is stored before anything else, so if frameRenderer does not exist yet,
     * prepareInput applies it later; either call order ends with both the size and the callback
     * set.
     */
    @Override
    public void  onSizeChanged(Size size) {
        renderSize = size;

        if (frameRenderer != null) {
            applyRenderSize();
        }

        super.onSizeChanged(size);
    }

    /** Hands the stored size and the AR frame callback to frameRenderer. */
    private void applyRenderSize() {
        frameRenderer.setRenderSize(renderSize.getWidth(),renderSize.getHeight());
        setFrameCallback(new ArFrameRenderer.FrameCallback() {
            @Override
            public void updateArFrame(Frame frame,Session session) {
                ArRender.this.updateArFrame(frame,session);
            }

        });
    }


    @Override
    protected void prepareInput() {
        if (frameRenderer == null) {
            frameRenderer = new ArFrameRenderer();
            if (renderSize != null) {
                applyRenderSize();
            }
        }

        setOutputRenderer((GLTextureOutputRenderer) frameRenderer);
    }

    /**
     * onSizeChanged must have run first, because renderSize is read here without a null check.
     */
    public void drawSession(Session session, int mTextureId) {
        if (frameRenderer != null) {
            frameRenderer.renderSession(session,renderSize.getWidth(),renderSize.getHeight(),mTextureId);
        }

    }

    private void setFrameCallback(ArFrameRenderer.FrameCallback callback) {
        if (frameRenderer != null) {
            frameRenderer.setFrameCallback(callback);
        }
    }

}
