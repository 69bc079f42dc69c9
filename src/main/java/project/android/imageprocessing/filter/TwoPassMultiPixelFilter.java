/*
 * Renders a separable kernel as two draws of the same program per frame. drawSub first draws
 * texture_in into the private firstPass buffer with a horizontal step. It then draws that buffer's
 * texture into whichever frame buffer was bound on entry, using a vertical step. passShaderValues,
 * called inside each inherited draw, sends the step that is current at that moment. firstPass is
 * rebuilt whenever the size changes and is freed by releaseFrameBuffer and destroy.
 */
package project.android.imageprocessing.filter;

import android.opengl.GLES20;

import project.android.imageprocessing.GLFrameBuffer;

/**
 * A filter drawn in two passes with the same shaders: first along rows (texelWidthOffset = one
 * pixel, texelHeightOffset = 0) into an inner buffer, then along columns from that buffer. Used by
 * separable filters such as blurs, whose shaders sample neighbours at multiples of the offsets.
 */
public class TwoPassMultiPixelFilter extends BasicFilter {
    protected static final String UNIFORM_TEXELWIDTH = "texelWidthOffset";
    protected static final String UNIFORM_TEXELHEIGHT = "texelHeightOffset";

    private int texelWidthHandle;
    private int texelHeightHandle;
    private float texelWidth;
    private float texelHeight;
    /**
     * Owned by this filter and kept at the current width and height.
     */
    private GLFrameBuffer firstPass;

    /** Scale of the pixel step in both passes; 1 = one pixel. */
    protected float stepScale = 1f;

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        texelWidthHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXELWIDTH);
        texelHeightHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXELHEIGHT);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(texelWidthHandle, texelWidth);
        GLES20.glUniform1f(texelHeightHandle, texelHeight);
    }

    @Override
    protected void drawSub() {
        // Skipped while there is no size, because the steps below divide by the width and height.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (firstPass == null || firstPass.frameBuffer == null
                || firstPass.getWidth() != getWidth() || firstPass.getHeight() != getHeight()) {
            if (firstPass != null) {
                firstPass.destoryBuffer();
            }
            firstPass = new GLFrameBuffer(getWidth(), getHeight());
            firstPass.activityFrameBuffer(getWidth(), getHeight());
        }
        int[] target = new int[1];
        // Records the frame buffer the caller had bound, so that the second pass draws there and
        // not into firstPass.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);

        int input = texture_in;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, firstPass.frameBuffer[0]);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        // Example: width 720 with stepScale 1 gives a step of 1/720 in x and none in y.
        texelWidth = stepScale / getWidth();
        texelHeight = 0f;
        // The inherited draw reads texelWidth and texelHeight through passShaderValues, so they
        // must be set before this call.
        super.drawSub();

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        texture_in = firstPass.texture_out[0];
        texelWidth = 0f;
        texelHeight = stepScale / getHeight();
        super.drawSub();
        // Restores the caller's input, so the next draw starts again from the original texture and
        // not from the half-done one.
        texture_in = input;
    }

    @Override
    public void releaseFrameBuffer() {
        super.releaseFrameBuffer();
        if (firstPass != null) {
            firstPass.destoryBuffer();
            firstPass = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (firstPass != null) {
            firstPass.destoryBuffer();
            firstPass = null;
        }
    }
}
