/*
 * Draws the external (OES) texture of a camera or video SurfaceTexture as the first stage of a
 * filter chain. setTransformMatrix may be called from another thread; it copies the
 * SurfaceTexture's per-frame matrix into a private array. passShaderValues uploads that array
 * under the same lock on the GL thread. The vertex shader applies the matrix to the texture
 * coordinates picked by the current rotation, and the fragment shader samples through
 * samplerExternalOES. setTextureId supplies the texture and calls markAsDirty.
 */
package com.talvetra.moment.renderer;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * The start of a chain fed by a camera or video SurfaceTexture: draws its external (OES) texture,
 * through the SurfaceTexture's transform matrix and the rotation set, into a frame the filters
 * after it take.
 */
public class MomentRenderer extends GLTextureOutputRenderer {
    private static final String UNIFORM_TRANSFORM = "transformMatrix";

    /**
     * Starts as the identity, so frames drawn before the first setTransformMatrix keep their
     * texture coordinates unchanged.
     */
    private final float[] transformMatrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private int transformHandle;

    @Override
    protected String getVertexShader() {
        // Coordinates go in as (s, t, 0, 1), so the fourth column of the matrix adds its
        // translation; only xy is kept.
        return "attribute vec4 " + ATTRIBUTE_POSITION + ";\n"
                + "attribute vec2 " + ATTRIBUTE_TEXCOORD + ";\n"
                + "uniform mat4 " + UNIFORM_TRANSFORM + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  " + VARYING_TEXCOORD + " = (" + UNIFORM_TRANSFORM + " * vec4(" + ATTRIBUTE_TEXCOORD + ", 0.0, 1.0)).xy;\n"
                + "  gl_Position = " + ATTRIBUTE_POSITION + ";\n"
                + "}\n";
    }

    @Override
    protected String getFragmentShader() {
        // The extension directive has to come before any other statement. samplerExternalOES only
        // reads a texture bound to GL_TEXTURE_EXTERNAL_OES.
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES " + UNIFORM_TEXTURE0 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "}\n";
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // Looked up after the base class has built the program; GL returns -1 when the uniform is
        // missing, and uploads to -1 are ignored.
        transformHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TRANSFORM);
    }

    /** The external texture the SurfaceTexture updates; each call is a new frame to draw. */
    public void setTextureId(int textureId) {
        texture_in = textureId;
        markAsDirty();
    }

    /** The SurfaceTexture's 4x4 texture transform of the current frame. */
    public void setTransformMatrix(float[] matrix) {
        // Shorter or null arrays are ignored and the previous matrix stays; only the first 16
        // values of a longer array are copied.
        if (matrix != null && matrix.length >= 16) {
            // The lock is shared with passShaderValues, so the GL thread never uploads a
            // half-copied matrix.
            synchronized (transformMatrix) {
                System.arraycopy(matrix, 0, transformMatrix, 0, 16);
            }
        }
    }

    @Override
    protected void passShaderValues() {
        renderVertices.position(0);
        // Two floats per vertex, so the stride is 8 bytes; position(0) is needed because the Java
        // binding reads from the buffer's current position.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // curRotation picks which set of texture coordinates is used, which rotates the picture.
        textureVertices[curRotation].position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[curRotation]);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Bound to the external target rather than GL_TEXTURE_2D, to match the shader's sampler.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture_in);
        GLES20.glUniform1i(textureHandle, 0);
        synchronized (transformMatrix) {
            GLES20.glUniformMatrix4fv(transformHandle, 1, false, transformMatrix, 0);
        }
    }
}
