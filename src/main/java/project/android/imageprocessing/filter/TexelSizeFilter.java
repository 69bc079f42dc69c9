package project.android.imageprocessing.filter;

import android.opengl.GLES20;

/**
 * A filter whose fragment shader reads {@code uniform vec2 texel}: one pixel of its render size in
 * texture coordinates (0 while the size is not known yet).
 */
public class TexelSizeFilter extends BasicFilter {
    private int texelHandle;

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        texelHandle = GLES20.glGetUniformLocation(programHandle, "texel");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform2f(texelHandle, getWidth() > 0 ? 1f / getWidth() : 0f, getHeight() > 0 ? 1f / getHeight() : 0f);
    }
}
