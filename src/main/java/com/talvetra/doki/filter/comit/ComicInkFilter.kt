/*
 * Blurs a line-strength value along a path that follows directions stored in the same texture,
 * then maps the result through smoothstep to a grey ink value. Channel x holds the strength, and
 * channels y and z hold the encoded direction. A fixed sigma sets both the falloff and the step
 * count, and it is uploaded with the pixel size on every pass.
 */
package com.talvetra.doki.filter.comit

import android.opengl.GLES20

import project.android.imageprocessing.filter.BasicFilter

/**
 * 漫画Filter
 */
class ComicInkFilter : BasicFilter() {

    private val KEY_SIGMA = "sigma" // 插值范围
    private val KEY_SIZE = "size"
    private var mSigmaHandle = 0;
    private var mSizeHandle = 0;

    override fun initShaderHandles() {
        super.initShaderHandles()
        mSigmaHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIGMA)
        mSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIZE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mSigmaHandle, 4.0f)
        // With sigma 4.0, sigma3 is 1/48 and limit is 8, so the loop runs i = 1..7 and its first
        // weight is exp(-1/48) ≈ 0.979.
        GLES20.glUniform2f(mSizeHandle, width.toFloat(), height.toFloat());
    }

    /**
     * Two pixel-unit pointers start at the decoded direction and at its negation. After each
     * sample, each pointer re-reads the direction where it stands and steps along it (the backward
     * one along the negation), so the path bends. norma gains coeff once per pair while acc gains
     * two samples, so acc*0.5/norma is a weighted mean: a uniform strength v gives v, and
     * smoothstep maps that to 1 from 0.8 upward.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float sigma;\n" +
                "uniform vec2 size;\n" +
                "void main() {\n" +
                "    vec2 textureCoordinate = textureCoordinate;\n" +
                "    float sigma3 = 1.0 / (3.0 * sigma * sigma);\n" +
                "    vec2 gradient = texture2D(inputImageTexture0, textureCoordinate).yz;\n" +
                "    vec2 vdire = vec2(gradient.x * 2.0 - 1.0 , gradient.y * 2.0 - 1.0);\n" +
                "    vec2 pointer = vec2(vdire.x , vdire.y);\n" +
                "    vdire = vec2(-(gradient.x * 2.0 - 1.0), -(gradient.y * 2.0 - 1.0));\n" +
                "    vec2 pointerRBack = vec2(vdire.x, vdire.y);\n" +
                "    float acc = texture2D(inputImageTexture0, textureCoordinate).x;\n" +
                "    float norma = 0.5;\n" +
                "    float limit = 2.0 * sigma;\n" +
                "    for (float i = 1.0; i < limit; i++) {\n" +
                "        float coeff = exp(-i * sigma3);\n" +
                "        acc += coeff * (texture2D(inputImageTexture0, textureCoordinate + pointer / size).x + texture2D(inputImageTexture0, textureCoordinate + pointerRBack / size).x);\n" +
                "        norma += coeff;\n" +
                "        gradient = texture2D(inputImageTexture0, textureCoordinate + pointer / size).yz;\n" +
                "        vdire = vec2(gradient.x * 2.0 - 1.0 , gradient.y * 2.0 - 1.0);\n" +
                "        pointer += vdire;\n" +
                "        gradient = texture2D(inputImageTexture0, textureCoordinate + pointerRBack / size).yz;\n" +
                "        vdire = vec2(-(gradient.x * 2.0 - 1.0), -(gradient.y * 2.0 - 1.0));\n" +
                "        pointerRBack += vdire;\n" +
                "    }\n" +
                "    float finale = smoothstep(0.0, 0.8, acc * 0.5 / norma);\n" +
                "    gl_FragColor = vec4(finale,finale,finale, 1.0);\n" +
                "}\n"
    }
}
