/*
 * The constructor only stores the size. activityFrameBuffer creates the GL objects on the current
 * context, and destoryBuffer deletes them. The getters hand out the id arrays themselves, so a
 * caller holding one sees the ids turn to 0 after destoryBuffer.
 */
package com.dorviria.gl;

import android.opengl.GLES20;

/**
 * A framebuffer with an RGBA texture attached, for drawing off screen at a given size.
 */
public class GLFrameBuffer {

    private final int[] frameBuffer = new int[1];
    private final int[] textureOut = new int[1];
    private int bufferWidth;
    private int bufferHigh;

    public GLFrameBuffer(int width, int height) {
        this.bufferWidth = width;
        this.bufferHigh = height;
    }

    /**
     * Creates the framebuffer and its texture at the given size (on the GL thread).
     */
    public void activityFrameBuffer(int width, int height) {
        bufferWidth = width;
        bufferHigh = height;
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, textureOut, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureOut[0]);
        // Allocates width x height RGBA storage with no initial data; linear filtering and
        // clamp-to-edge are set next.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Attaches the texture as colour attachment 0, so drawing into this framebuffer fills the
        // texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureOut[0], 0);
        // Rebinds texture 0 and the default framebuffer, so later GL calls do not land on these
        // objects.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void destoryBuffer() {
        // A zero id means the object was never created or has already been deleted, so a second
        // call does nothing.
        if (frameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer[0] = 0;
        }
        if (textureOut[0] != 0) {
            GLES20.glDeleteTextures(1, textureOut, 0);
            textureOut[0] = 0;
        }
    }

    public int[] getFrameBuffer() {
        return frameBuffer;
    }

    public int[] getTexture_out() {
        return textureOut;
    }

    public int getBufferWidth() {
        return bufferWidth;
    }

    public int getBufferHigh() {
        return bufferHigh;
    }
}
