/*
 * Blurs a three-channel value vertically with a fixed five-tap kernel, then turns the result into
 * an angle that is written as a direction encoded in green and blue. The vertex shader precomputes
 * all five sample coordinates from the offset uniform, so the fragment shader only fetches and
 * weights them. This 0..1 encoding is the one the other filters here decode from y and z with
 * *2-1.
 */
package com.talvetra.doki.filter.comit

import android.opengl.GLES20

import project.android.imageprocessing.filter.BasicFilter

/**
 * 漫画边框量化滤镜
 */
class ComicQuanticeFilter : BasicFilter() {

    private val KEY_OFFSET = "offset";  // 线条采集范围
    private val KEY_K = "k"

    private var mOffsetHandle = 0;
    private var mKHandle = 0;

    override fun initShaderHandles() {
        super.initShaderHandles()
        mOffsetHandle = GLES20.glGetUniformLocation(programHandle, KEY_OFFSET)
        mKHandle = GLES20.glGetUniformLocation(programHandle, KEY_K)
    }

    /**
     * offset.x is 0, so the centre tap is unshifted; the taps are in texture units, so their reach
     * in pixels grows with image height.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        // 线条采集范围
        GLES20.glUniform3f(mOffsetHandle, 0.0f, 0.00198885f, 0.00464653f)
        // The centre, ±offset.y and ±offset.z weights sum to 0.179925 + 2×0.289127 + 2×0.12091 ≈
        // 1.0, so the blur keeps the overall level.
        GLES20.glUniform3f(mKHandle, 0.179925f, 0.289127f, 0.12091f)
    }

    override fun getVertexShader(): String {
        // Every offset changes only y, so the blur is vertical.
        return "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinateNegOff1;\n" +
                "varying vec2 textureCoordinateNegOff2;\n" +
                "varying vec2 textureCoordinatePosOff1;\n" +
                "varying vec2 textureCoordinatePosOff2;\n" +
                "uniform vec3 offset;\n" +
                "void main() {\n" +
                "    vec2 inputTexture = inputTextureCoordinate;\n" +
                "    textureCoordinateNegOff2 = inputTexture.xy - vec2(0.0, offset.z);\n" +
                "    textureCoordinateNegOff1 = inputTexture.xy - vec2(0.0, offset.y);\n" +
                "    textureCoordinate = inputTexture.xy + vec2(0.0, offset.x);\n" +
                "    textureCoordinatePosOff1 = inputTexture.xy + vec2(0.0, offset.y);\n" +
                "    textureCoordinatePosOff2 = inputTexture.xy + vec2(0.0, offset.z);\n" +
                "    gl_Position = position;\n" +
                "}\n"
    }

    override fun getFragmentShader(): String {
        // z is decoded to -1..1 but x and y are used raw. Halving atan keeps alfa in -π/2..π/2, so
        // cos is never negative and green stays within 0.5..1 while blue spans 0..1.
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinateNegOff1;\n" +
                "varying vec2 textureCoordinateNegOff2;\n" +
                "varying vec2 textureCoordinatePosOff1;\n" +
                "varying vec2 textureCoordinatePosOff2;\n" +
                "uniform vec3 k;\n" +
                "void main(){\n" +
                "    vec4 color = (texture2D(inputImageTexture0, textureCoordinateNegOff2) * k.z);\n" +
                "    color = (texture2D(inputImageTexture0, textureCoordinateNegOff1) * k.y) + color;\n" +
                "    vec4 centerTexel = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    color = (centerTexel * k.x) + color;\n" +
                "    color = (texture2D(inputImageTexture0, textureCoordinatePosOff1) * k.y) + color;\n" +
                "    color = (texture2D(inputImageTexture0, textureCoordinatePosOff2) * k.z) + color;\n" +
                "    float alfa = 0.5 * atan(-2.0 * (color.z * 2.0 - 1.0), color.y - color.x);\n" +
                "    gl_FragColor = vec4(0.0, (cos(alfa) + 1.0) * 0.5, (sin(alfa) + 1.0) * 0.5, centerTexel.a);\n" +
                "}\n"
    }
}
