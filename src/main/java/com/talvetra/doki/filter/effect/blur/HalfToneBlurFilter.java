/*
 * Draws the image as a halftone screen. Pixels are grouped into square cells of side scale, on a
 * grid turned by a per-channel angle. Each cell's centre colour sets the diameter of its dot, and
 * a channel comes out dark where the pixel lies under its cell's dot or under one sampled a cell
 * away, and white elsewhere. setBlurSize only stores the strength; on every draw, passShaderValues
 * derives the cell size and the single-angle flag and uploads them to the handles that
 * initShaderHandles found. The GLSL helpers are spliced in ahead of main because GLSL needs
 * functions declared before use.
 */
package com.talvetra.doki.filter.effect.blur;

import android.opengl.GLES20;

import com.talvetra.doki.FilterMethodHelper;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * 网点背景虚化
 */
public class HalfToneBlurFilter extends BasicFilter {
    //缩放强度
    private float mScale = 1;
    private final String KEY_SCALE = "scale";
    /**
     * Handles stay 0 until initShaderHandles runs; glGetUniformLocation returns -1 for a uniform
     * the shader lacks, and glUniform calls on -1 do nothing.
     */
    private int mScaleHandle = 0;

    //模糊角度
    private float[] mAngles = new float[]{M_PI_4, M_PI_4, M_PI_4, 0};
    /**
     * mAngles holds the grid angles in radians for red, green and blue in x, y and z; main never
     * reads angles.w. All three default to π/4, so by default the single-angle path is taken.
     */
    private final String KEY_ANGLES = "angles";
    private int mAnglesHandle = 0;

    /**
     * Overwritten at the start of every passShaderValues from mAngles, using exact float
     * comparison.
     */
    private boolean isSingleAngleMode = false;
    private final String KEY_SINGLE_ANGLE_MODE = "singleAngleMode";
    private int mSingleAngleModeHandle = 0;

    private final String KEY_TEXTURE_WIDTH = "textureWidth";
    private int mTextureWidthHandle = 0;

    private final String KEY_TEXTURE_HEIGHT = "textureHeight";
    private int mTextureHeightHandle = 0;

    private final static float M_PI_4 = 0.7853981633974483f;

    public HalfToneBlurFilter() {
    }

    /**
     * Reaches the shader as cell size 7 + 3 * blurSize: 0 gives 7, which main treats as
     * passthrough, and 1 gives 10 pixels.
     */
    public void setBlurSize(float blurSize) {
        mScale = blurSize;
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mScaleHandle = GLES20.glGetUniformLocation(programHandle, KEY_SCALE);
        mAnglesHandle = GLES20.glGetUniformLocation(programHandle, KEY_ANGLES);
        mSingleAngleModeHandle = GLES20.glGetUniformLocation(programHandle, KEY_SINGLE_ANGLE_MODE);
        mTextureWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURE_WIDTH);
        mTextureHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURE_HEIGHT);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        isSingleAngleMode = (mAngles[0] == mAngles[1]) && (mAngles[1] == mAngles[2]);
        GLES20.glUniform1f(mScaleHandle, 7f + 3f * mScale);
        GLES20.glUniform4f(mAnglesHandle, mAngles[0], mAngles[1], mAngles[2], mAngles[3]);
        GLES20.glUniform1i(mSingleAngleModeHandle, isSingleAngleMode ? 1 : 0);
        GLES20.glUniform1f(mTextureWidthHandle, width);
        GLES20.glUniform1f(mTextureHeightHandle, height);
    }

    @Override
    protected String getFragmentShader() {
        // main shadows textureCoordinate with pixel units. Single-angle mode runs one grid for all
        // channels; otherwise each channel gets its own rotated grid and keeps only its own
        // component, which costs six helper calls instead of two. Each channel ends as (1 - a) *
        // (1 - b), so a = 0.5 and b = 0 give 0.5, and alpha comes from the original pixel.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float scale;\n" +
                "uniform vec4 angles;\n" +
                "uniform int singleAngleMode;\n" +
                "uniform float textureWidth;\n" +
                "uniform float textureHeight;\n" +
                "\n" +
                FilterMethodHelper.INSTANCE.cxrotm() +
                samplePosition() +
                halftoneIntensityRGB() +
                neighborSamplePosition() +
                "\n" +
                "void main() {\n" +
                "    vec4 textureColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    if (scale == 7.0) {\n" +
                "        gl_FragColor = textureColor;\n" +
                "        return;\n" +
                "    }\n" +
                "    vec2 textureSize = vec2(textureWidth, textureHeight);\n" +
                "    vec2 textureCoordinate = textureCoordinate * textureSize;\n" +
                "    vec3 intensityRGB;\n" +
                "    vec3 intensityNeighborRGB;\n" +
                "    if (singleAngleMode == 1) {\n" +
                "        mat2 m = cxrotm(angles.x);\n" +
                "        vec2 samplePos = samplePosition(textureCoordinate, m, scale);\n" +
                "        intensityRGB = halftoneIntensityRGB(textureCoordinate, samplePos, scale, inputImageTexture0, textureWidth, textureHeight);\n" +
                "        intensityNeighborRGB = halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePos, scale, m), scale, inputImageTexture0, textureWidth, textureHeight);\n" +
                "    } else {\n" +
                "        mat2 mr = cxrotm(angles.x);\n" +
                "        mat2 mg = cxrotm(angles.y);\n" +
                "        mat2 mb = cxrotm(angles.z);\n" +
                "        vec2 samplePositionR = samplePosition(textureCoordinate, mr, scale);\n" +
                "        vec2 samplePositionG = samplePosition(textureCoordinate, mg, scale);\n" +
                "        vec2 samplePositionB = samplePosition(textureCoordinate, mb, scale);\n" +
                "        intensityRGB = vec3(halftoneIntensityRGB(textureCoordinate, samplePositionR, scale, inputImageTexture0, textureWidth, textureHeight).r,\n" +
                "                            halftoneIntensityRGB(textureCoordinate, samplePositionG, scale, inputImageTexture0, textureWidth, textureHeight).g,\n" +
                "                            halftoneIntensityRGB(textureCoordinate, samplePositionB, scale, inputImageTexture0, textureWidth, textureHeight).b);\n" +
                "        intensityNeighborRGB = vec3(halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePositionR, scale, mr), scale, inputImageTexture0, textureWidth, textureHeight).r,\n" +
                "                                    halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePositionG, scale, mg), scale, inputImageTexture0, textureWidth, textureHeight).g,\n" +
                "                                    halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePositionB, scale, mb), scale, inputImageTexture0, textureWidth, textureHeight).b);\n" +
                "    }\n" +
                "    vec3 i = (1.0 - intensityRGB) * (1.0 - intensityNeighborRGB);\n" +
                "    gl_FragColor = vec4(vec3(i), textureColor.a);\n" +
                "}\n";
    }

    /**
     * Calculate samplePosition
     * param  textureCoordinate: current texture coordinate
     * param  m: rotation matrix
     * param  scale: the scale of the current point to the nearest sample point
     */
    private String samplePosition() {
        // Turns the pixel coordinate with m, snaps it down to the grid of side scale and adds half
        // a cell to reach the cell centre, then multiplies by m from the right (in GLSL, v * m
        // equals transpose(m) * v). With m as the identity and scale 10, (23, 47) has remainder
        // (3, 7), snaps to (20, 40) and returns (25, 45).
        return "vec2 samplePosition(vec2 textureCoordinate, mat2 m, float scale) {\n" +
                "    vec2 rotatedTextureCoordinate = m * textureCoordinate;\n" +
                "    return (rotatedTextureCoordinate - mod(rotatedTextureCoordinate, vec2(scale)) + scale * 0.5) * m;\n" +
                "}\n";
    }

    /**
     * param  textureCoordinate: current texture coordinate
     * param  samplePos: the point for sampling
     */
    private String halftoneIntensityRGB() {
        // Reads the source colour at the cell centre, divided by the size to get normalized
        // coordinates. The dot diameter is scale * √2 * (1 - colour), so white gives no dot and
        // black gives a dot as wide as the cell diagonal. Four sub-points at ±0.25 pixel are
        // tested against radius d / 2, and each one inside adds 0.25, so every channel is 0, 0.25,
        // 0.5, 0.75 or 1. For example, scale 10 and red 0.5 give a radius of about 3.54.
        return "vec3 halftoneIntensityRGB(vec2 textureCoordinate, vec2 samplePos, float scale, sampler2D sourceTexture, float width, float height) {\n" +
                "    vec2 textureSize = vec2(width, height);\n" +
                "    vec4 textureColor = texture2D(sourceTexture, samplePos / textureSize);\n" +
                "    vec3 c = textureColor.rgb;\n" +
                "    vec3 d = scale * 1.414214 * (1.0 - c);\n" +
                "    float d1 = distance(textureCoordinate + vec2(-0.25), samplePos);\n" +
                "    float d2 = distance(textureCoordinate + vec2(0.25, -0.25), samplePos);\n" +
                "    float d3 = distance(textureCoordinate + vec2(-0.25, 0.25), samplePos);\n" +
                "    float d4 = distance(textureCoordinate + vec2(0.25), samplePos);\n" +
                "    return vec3(dot(vec4(d1 < d.r / 2.0, d2 < d.r / 2.0, d3 < d.r / 2.0, d4 < d.r / 2.0), vec4(0.25)),\n" +
                "                dot(vec4(d1 < d.g / 2.0, d2 < d.g / 2.0, d3 < d.g / 2.0, d4 < d.g / 2.0), vec4(0.25)),\n" +
                "                dot(vec4(d1 < d.b / 2.0, d2 < d.b / 2.0, d3 < d.b / 2.0, d4 < d.b / 2.0), vec4(0.25)));\n" +
                "}\n";
    }

    /**
     * param  textureCoordinate: current texture coordinate
     * param  samplePosition: the point for sampling
     * param  scale: the scale of the current point to the nearest sample point
     * param  m: rotation matrix
     */
    private String neighborSamplePosition() {
        // Picks a second sample point one cell length from samplePosition. p is the pixel's offset
        // from it, multiplied by m from the right. The diagonals y = x and y = -x split p into
        // four sectors, each choosing one unit step: p = (3, 1) gives (1, 0) and p = (1, 3) gives
        // (0, 1). The step is turned with m * direction and scaled by scale.
        return "vec2 neighborSamplePosition(vec2 textureCoordinate, vec2 samplePosition, float scale, mat2 m) {\n" +
                "    vec2 p = (textureCoordinate - samplePosition) * m;\n" +
                "    vec2 direction = (p.y > p.x) ? (-p.x > p.y ? vec2(-1.0, 0.0) : vec2(0.0, 1.0)) : (-p.y > p.x ? vec2(0.0, -1.0) : vec2(1.0, 0.0));\n" +
                "    return samplePosition + (m * direction) * scale;\n" +
                "}\n";
    }
}
