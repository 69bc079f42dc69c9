/*
 * Blurs the image along a line: each output pixel averages 2 * radius + 1 taps spaced one texel
 * apart along texelOffset, weights each tap by its alpha, and writes opaque colour. The strength
 * set through setBlurSize is kept as a float radius. passShaderValues truncates it to an int
 * uniform, fixes the direction, and uploads the size that turns one pixel into a
 * texture-coordinate step.
 */
package com.talvetra.doki.filter.effect.blur;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

public class MotionBlurFilter extends BasicFilter {
    private final String KEY_RADIUS = "radius";
    private int mRadiusHandle = 0;
    /**
     * 16 by default, which is blur size 1. setBlurSize(0.5) gives 8, and any size below 1/16
     * truncates to radius 0, which main treats as passthrough.
     */
    private float mRadius = 32f / 2;

    private final String KEY_TEXEL_OFFSET = "texelOffset";
    private int mTexelOffsetHandle = 0;
    private final String KEY_WIDTH = "width";
    private int mWidthHandle = 0;
    private final String KEY_HEIGHT = "height";
    private int mHeightHandle = 0;

    /**
     * 获得虚化系数
     */
    public float getBlurSize() {
        return mRadius / 16f;
    }

    /**
     * 设置虚化系数
     */
    public void setBlurSize(float blurSize) {
        mRadius = blurSize * 16f;
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mRadiusHandle = GLES20.glGetUniformLocation(programHandle, KEY_RADIUS);
        mTexelOffsetHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXEL_OFFSET);
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_WIDTH);
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_HEIGHT);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        // Angle π/2 gives sin 1 and a cos near 0, so texelOffset is about (1, 0) and the taps run
        // horizontally.
        double radianHorizontal = Math.PI / 2.0d;
        GLES20.glUniform1i(mRadiusHandle, (int) mRadius);
        GLES20.glUniform2f(mTexelOffsetHandle, (int) Math.sin(radianHorizontal), (float) Math.cos(radianHorizontal));
        GLES20.glUniform1f(mWidthHandle, width);
        GLES20.glUniform1f(mHeightHandle, height);
    }

    @Override
    protected String getFragmentShader() {
        // With radius 16, each pixel sums 33 taps, from 16 texels left to 16 texels right.
        // Dividing by the summed alpha normalizes the alpha-weighted colour sum, and the output
        // alpha is forced to 1.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int radius;\n" +
                "uniform vec2 texelOffset;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "void main() {\n" +
                "    vec2 textureCoordinate = textureCoordinate;\n" +
                "    if (radius == 0) {\n" +
                "        gl_FragColor = vec4(texture2D(inputImageTexture0, textureCoordinate).rgb, 1.0);\n" +
                "        return;\n" +
                "    }\n" +
                "    vec2 stepOffset = vec2(1.0 / width, 1.0 / height);\n" +
                "    vec3 color = vec3(0.0);\n" +
                "    float totalWeight = 0.0;\n" +
                "    for (int i = -radius; i <= radius; i++) {\n" +
                "        vec2 coordinate = textureCoordinate + stepOffset * vec2(float(i)) * texelOffset;\n" +
                "        vec4 c = texture2D(inputImageTexture0, coordinate);\n" +
                "        totalWeight += c.a;\n" +
                "        color += (c.rgb * c.a);\n" +
                "    }\n" +
                "    gl_FragColor = vec4(color / totalWeight, 1.0);\n" +
                "}\n";
    }

}
