/*
 * Single-input radial blur toward the image centre. The Java side keeps a radius and a Gaussian
 * sigma that are tied together by setBlurSize and uploaded each pass. The shader averages samples
 * taken along the line from each pixel to the centre. Each sample is weighted by a Gaussian of its
 * step index and by its alpha.
 */
package com.talvetra.doki.filter.effect.blur;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

public class ZoomBlurFilter extends BasicFilter {

    private final String KEY_CENTER = "center";
    private int mCenterHandle = 0;

    private final String KEY_RADIUS = "radius";
    private int mRadiusHandle = 0;
    /**
     * Number of steps on each side of the pixel; 12 equals blur size 1. The value is truncated to
     * an int when uploaded.
     */
    private float mRadius = 12f;

    private final String KEY_SIGMA = "sigma";
    private int mSigmaHandle = 0;
    private float mSigma = 3f;

    private final String KEY_SIZE = "size";
    private int mSizeHandle = 0;


    public ZoomBlurFilter() {
        super();
    }

    public float getBlurSize() {
        return mRadius / 12f;
    }

    public void setBlurSize(final float blurSize) {
        this.mRadius = blurSize * 12f;
        // Sigma is kept at a quarter of the radius, e.g. blur size 0.5 gives radius 6 and sigma
        // 1.5.
        this.mSigma = mRadius / 4.0f;
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();

        mCenterHandle = GLES20.glGetUniformLocation(programHandle, KEY_CENTER);
        mRadiusHandle = GLES20.glGetUniformLocation(programHandle, KEY_RADIUS);
        mSigmaHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIGMA);
        mSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIZE);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform2f(mCenterHandle, 0.5f, 0.5f);
        // A radius below 1 truncates to 0, which makes the shader return the input pixel
        // unblurred.
        GLES20.glUniform1i(mRadiusHandle, (int) mRadius);
        GLES20.glUniform1f(mSigmaHandle, mSigma);
        GLES20.glUniform1f(mSizeHandle, 1.0f);
    }

    @Override
    protected String getFragmentShader() {
        // The step is (centre - pixel)/100 * size, so pixels farther from the centre blur more.
        // For x = 0.9 on the centre row the step is -0.004. With radius 12 the samples then span x
        // 0.852 to 0.948. Dividing by the summed weight normalises the Gaussian, and the output
        // alpha is forced to 1.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 center;\n" +
                "uniform int radius;\n" +
                "uniform float sigma;\n" +
                "uniform float size;\n" +
                "\n" +
                gaussianDistributionPDF() +
                "\n" +
                "void main() {\n" +
                "    vec2 textureCoordinate = textureCoordinate;\n" +
                "    vec3 color = vec3(0.0);\n" +
                "    if (radius == 0) {\n" +
                "        gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "        return;\n" +
                "    }\n" +
                "    vec2 offset = vec2(1.0 / 100.0) * (center - textureCoordinate) * vec2(size);\n" +
                "    float totalWeight = 0.0;\n" +
                "    for (int i = -radius; i <= radius; i++) {\n" +
                "        float distribution = gaussianDistributionPDF(float(i), sigma);\n" +
                "        vec2 coordinate = textureCoordinate + vec2(float(i), float(i)) * offset;\n" +
                "        vec4 c = texture2D(inputImageTexture0, coordinate);\n" +
                "        float weight = distribution * c.a;\n" +
                "        totalWeight += weight;\n" +
                "        color += (c.rgb * vec3(weight));\n" +
                "    }\n" +
                "    gl_FragColor = vec4(color / totalWeight, 1.0);\n" +
                "}\n";
    }

    /**
     * Standard normal density with mean 0, used only in relative terms because the shader divides
     * by the total weight.
     */
    private String gaussianDistributionPDF() {
        return "float gaussianDistributionPDF(float x, float sigma) {\n" +
                "    return 1.0 / sqrt(2.0 * 3.14159265358979 * sigma * sigma) * exp((-x * x) / (2.0 * sigma * sigma));\n" +
                "}\n";
    }
}
