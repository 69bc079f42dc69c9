/*
 * Turns the image into a mosaic. Texture coordinates are converted to pixels, and each pixel takes
 * the colour sampled at the centre of its pixelSize-wide square. Pixels lying exactly on a
 * multiple of pixelSize in x or y are painted gray 0.4 as grid lines. setBlurSize scales the
 * strength to pixels, and passShaderValues uploads it together with the texture size.
 */
package com.talvetra.doki.filter.effect.blur;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * 四格马赛克背景虚化
 */
public class QuadPixelFilter extends BasicFilter {
    /**
     * Cell side in pixels, used for both x and y. It stays 1 until setBlurSize is called, after
     * which it is blurSize * 25.
     */
    private float mBlurSize = 1f;
    private final String KEY_PIXEL_SIZE = "pixelSize";
    private int mPixelSizeHandle = 0;

    private final String KEY_TEXTURE_WIDTH = "textureWidth";
    private int mTextureWidthHandle = 0;

    private final String KEY_TEXTURE_HEIGHT = "textureHeight";
    private int mTextureHeightHandle = 0;

    public QuadPixelFilter() {
    }

    public void setBlurSize(float blurSize) {
        mBlurSize = blurSize * 25f;
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mPixelSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_PIXEL_SIZE);
        mTextureWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURE_WIDTH);
        mTextureHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURE_HEIGHT);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform2f(mPixelSizeHandle, mBlurSize, mBlurSize);
        GLES20.glUniform1f(mTextureWidthHandle, width);
        GLES20.glUniform1f(mTextureHeightHandle, height);
    }

    @Override
    protected String getFragmentShader() {
        // Example with 25-pixel cells: co = (37.5, 60.5) floors to cell (1, 2), whose centre
        // (37.5, 62.5) is divided by the texture size to get the sample coordinate.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 pixelSize;\n" +
                "uniform float textureWidth;\n" +
                "uniform float textureHeight;\n" +
                "\n" +
                "void main() {\n" +
                "    vec2 r = vec2(textureWidth, textureHeight);\n" +
                "    vec2 co = textureCoordinate * r;\n" +
                "    if (any(bvec2(mod(co.x, pixelSize.x) == 0.0, mod(co.y, pixelSize.y) == 0.0))) {\n" +
                "        gl_FragColor = vec4(vec3(0.4), 1.0);\n" +
                "    } else {\n" +
                "        vec2 tc = (floor(vec2(co) / vec2(pixelSize)) * vec2(pixelSize) + vec2(pixelSize) / 2.0) / r;\n" +
                "        gl_FragColor = texture2D(inputImageTexture0, tc);\n" +
                "    }\n" +
                "}\n";
    }
}
