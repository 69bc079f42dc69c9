package com.talvetra.moment.filter;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * The end of a recorder's chain: keeps the last frame, at its render size, in its own texture and
 * draws it onto whatever surface is current when encodeFrame is called (the encoder's input
 * surface, or a window).
 */
public class EncodeFilter extends BasicFilter {

    /** The texture holding the last frame, 0 before the first one. */
    public int getTextureId() {
        return getTextOutID();
    }

    /** Draws the last frame onto the current surface; nothing before the first frame. */
    public void encodeFrame() {
        int texture = getTextOutID();
        if (!initialized || texture == 0) {
            return;
        }
        int source = texture_in;
        texture_in = texture;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawSub();
        texture_in = source;
    }
}
