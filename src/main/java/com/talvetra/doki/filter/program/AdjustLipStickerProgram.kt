/*
 * Tints lips by blending each pixel toward a LUT-graded colour, weighted by a lip mask. Texture 0
 * is the image, texture 1 the lip mask, texture 2 the square LUT and texture 3 a second mask that
 * is used only while the mouse flag is positive. Callers set the intensity, the LUT size and the
 * flag through the setters. initShaderHandles must run on the linked program before
 * passShaderValues uploads those stored values at draw time.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.BasicProgram

/**
 * The arguments 4 and 3 match the four samplers and three texture-coordinate varyings that the
 * shader declares.
 */
class AdjustLipStickerProgram : BasicProgram(4, 3){
    /**
     * Scales the caller's intensity at upload, so setLipStickValue(1.0) reaches the shader as 0.8.
     */
    private val LIP_BLEND_RATIO = 0.8f

    private var mLUTDimensionHandle = 0
    private var mIntensityHandle = 0
    private var mIntensity = 0.0f
    private var mLUTDimension = 0
    private var mDrawableWidth = 0.0f
    private var mWidthHandle = 0
    private var mDrawableHeight = 0.0f
    private var mHeightHandle = 0

    private var mMouseHandle = 0
    private var mMouse = 0

    private val INTENSITY = "intensity"
    private val LUTDIMENSION = "LUTDimension"
    private val WIDTH = "width"
    private val HEIGHT = "height"
    private val MOUSE = "mouse"

    /**
     * Each name must match the uniform text in getSubFrameShader. For a name missing from the
     * program, glGetUniformLocation returns -1, and GL silently ignores uploads to -1.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, INTENSITY)
        mLUTDimensionHandle = GLES20.glGetUniformLocation(programHandle, LUTDIMENSION)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, HEIGHT)
        mMouseHandle = GLES20.glGetUniformLocation(programHandle, MOUSE)
    }

    /**
     * Values are resent on every call, so a setter takes effect only at the next draw.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mIntensityHandle, mIntensity * LIP_BLEND_RATIO)
        GLES20.glUniform1i(mLUTDimensionHandle, mLUTDimension)
        GLES20.glUniform1f(mWidthHandle, mDrawableWidth)
        GLES20.glUniform1f(mHeightHandle, mDrawableHeight)
        GLES20.glUniform1i(mMouseHandle, mMouse)
    }

    /**
     * The lip weight is mask.r times one minus the red channel of colorBurnBlend applied twice to
     * the green and blue channels, clamped to 0..1. When mouse is positive, texture 3's red
     * channel blends back toward the original colour; mask.r 1.0 restores that pixel fully.
     */
    override fun getSubFrameShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D $UNIFORM_TEXTUREBASE" + 0 + ";\n" +
                "uniform sampler2D $UNIFORM_TEXTUREBASE" + 1 + ";\n" +
                "uniform sampler2D $UNIFORM_TEXTUREBASE" + 2 + ";\n" +
                "uniform sampler2D $UNIFORM_TEXTUREBASE" + 3 + ";\n" +
                "varying vec2 " + VARYING_TEXCOORD + 0 + ";\n" +
                "varying vec2 " + VARYING_TEXCOORD + 1 + ";\n" +
                "varying vec2 " + VARYING_TEXCOORD + 2 + ";\n" +
                "uniform float " + INTENSITY + ";\n" +
                "uniform int " + LUTDIMENSION + ";\n" +
                "uniform float " + WIDTH + ";\n" +
                "uniform float " + HEIGHT + ";\n" +

                "uniform int " + MOUSE + ";\n\n" +
                FilterMethodHelper.colorLookup2DSquareLUT() + "\n" +
                FilterMethodHelper.unpremultiply() + "\n" +
                FilterMethodHelper.premultiply() + "\n" +
                FilterMethodHelper.normalBlend() + "\n" +
                FilterMethodHelper.blendBaseAlpha() + "\n" +
                FilterMethodHelper.colorBurnBlendSingleChannel() + "\n" +
                FilterMethodHelper.colorBurnBlend() + "\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(" + UNIFORM_TEXTUREBASE + 0 + ", " + VARYING_TEXCOORD + 0 + ");\n" +
                "    vec4 mask = texture2D(" + UNIFORM_TEXTUREBASE + 1 + ", " + VARYING_TEXCOORD + 1 + ");\n" +
                "    vec4 lipColor = colorLookup2DSquareLUT(color, " + LUTDIMENSION + ", " + INTENSITY + ", " + UNIFORM_TEXTUREBASE + 2 +", "+WIDTH+", "+HEIGHT+ ");\n" +
                "    vec4 gbColorBurn = colorBurnBlend(vec4(vec3(color.g), 1.0), vec4(vec3(color.b), 1.0));\n" +
                "    gbColorBurn = colorBurnBlend(gbColorBurn, gbColorBurn);\n" +
                "    vec4 lipStickColor = mix(color, lipColor, clamp(mask.r * (1.0 - gbColorBurn.r), 0.0, 1.0));\n" +
                "    if ("+MOUSE+" > 0) {\n" +
                "        vec4 mask = texture2D(" + UNIFORM_TEXTUREBASE + 3 + ", " + VARYING_TEXCOORD + 2 + ");\n" +
                "        gl_FragColor = mix(lipStickColor, color, mask.r);\n" +
                "    } else {\n" +
                "        gl_FragColor = lipStickColor;\n" +
                "    }\n" +
                "}"
    }

    fun setLipStickValue(value: Float) {
        mIntensity = value
    }

    /**
     * For a 512x512 LUT the area is 262144, and its cube root is 64, so mLUTDimension becomes 64.
     * The width and height are also handed to the lookup.
     */
    fun setDrawableData(width: Float, height: Float) {
        mDrawableWidth = width
        mDrawableHeight = height
        // A square LUT image holds dimension^3 pixels, so the dimension is the cube root of its area
        mLUTDimension = Math.round(Math.pow((width * height).toDouble(), 0.333333333333333333)).toInt()
    }

    /**
     * Any value above zero turns on the shader's texture 3 restore step. Zero or a negative value
     * leaves the lipstick result as it is.
     */
    fun changeMouseOpen(mouse: Int) {
        mMouse = mouse
    }

}
