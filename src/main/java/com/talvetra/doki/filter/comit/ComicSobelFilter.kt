/*
 * Computes a Sobel gradient of the input image on the GPU and packs products of the gradient into
 * the output colour. initShaderHandles looks up the offset uniform, and passShaderValues uploads
 * the size of one texel on each pass. The vertex shader turns that size into eight neighbour
 * coordinates, which the fragment shader samples. Red holds Gx·Gx, green Gy·Gy, blue Gx·Gy
 * remapped by 0.5*(1+v), and alpha is copied from the centre pixel.
 */
package com.talvetra.doki.filter.comit

import android.opengl.GLES20

import project.android.imageprocessing.filter.BasicFilter

class ComicSobelFilter : BasicFilter() {
    private val KEY_OFFSET = "offset"
    private var mOffsetHandle: Int = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        // The lookup reads programHandle, so it follows the superclass initialisation. KEY_OFFSET
        // must match the uniform name in getVertexShader: an unknown name yields -1, and GL
        // ignores uploads to location -1.
        mOffsetHandle = GLES20.glGetUniformLocation(programHandle, KEY_OFFSET)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // One texel in texture-coordinate units, e.g. width 720 gives 1/720 ≈ 0.00139. glUniform2f
        // writes into the currently bound program, so this must run while this filter's program is
        // in use.
        GLES20.glUniform2f(mOffsetHandle, 1.0f / width, 1.0f / height)
    }

    /**
     * Gx weights the -x column -1,-2,-1 and the +x column +1,+2,+1, and Gy does the same for the y
     * rows. A pure red edge of strength 1 in x outputs red 1, green 0 and blue 0.5.
     */
    override fun getFragmentShader(): String {
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 texCoordNegNeg;\n" +
                "varying vec2 texCoordNegPos;\n" +
                "varying vec2 texCoordPosNeg;\n" +
                "varying vec2 texCoordPosPos;\n" +
                "varying vec2 texCoordNegZero;\n" +
                "varying vec2 texCoordPosZero;\n" +
                "varying vec2 texCoordZeroNeg;\n" +
                "varying vec2 texCoordZeroPos;\n" +
                "void main(){\n" +
                "    vec4 texNegNeg = texture2D(inputImageTexture0, texCoordNegNeg);\n" +
                "    vec4 texNegPos = texture2D(inputImageTexture0, texCoordNegPos);\n" +
                "    vec4 texPosNeg = texture2D(inputImageTexture0, texCoordPosNeg);\n" +
                "    vec4 texPosPos = texture2D(inputImageTexture0, texCoordPosPos);\n" +
                "    vec3 Gx = (-1.0 * texNegNeg.xyz + -2.0 * texture2D(inputImageTexture0, texCoordNegZero).xyz + -1.0 * texNegPos.xyz + 1.0 * texPosNeg.xyz + 2.0 * texture2D(inputImageTexture0, texCoordPosZero).xyz + 1.0 * texPosPos.xyz);\n" +
                "    vec3 Gy = (-1.0 * texNegNeg.xyz + -2.0 * texture2D(inputImageTexture0, texCoordZeroNeg).xyz + -1.0 * texPosNeg.xyz + 1.0 * texNegPos.xyz + 2.0 * texture2D(inputImageTexture0, texCoordZeroPos).xyz + 1.0 * texPosPos.xyz);\n" +
                "    gl_FragColor = vec4(dot(Gx, Gx), dot(Gy, Gy), 0.5 * (1.0 + dot(Gx, Gy)), texture2D(inputImageTexture0, textureCoordinate).a);\n" +
                "}\n"
    }

    /**
     * Each neighbour coordinate is the vertex coordinate plus a constant, so computing it per
     * vertex and interpolating gives the same value as computing it per pixel.
     */
    override fun getVertexShader(): String {
        return "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 texCoordNegNeg;\n" +
                "varying vec2 texCoordNegPos;\n" +
                "varying vec2 texCoordPosNeg;\n" +
                "varying vec2 texCoordPosPos;\n" +
                "varying vec2 texCoordNegZero;\n" +
                "varying vec2 texCoordPosZero;\n" +
                "varying vec2 texCoordZeroNeg;\n" +
                "varying vec2 texCoordZeroPos;\n" +
                "uniform vec2 offset;\n" +
                "void main() {\n" +
                "    vec2 inputTexture = inputTextureCoordinate;\n" +
                "    texCoordNegNeg = inputTexture.xy + vec2(-offset.x, -offset.y);\n" +
                "    texCoordNegPos = inputTexture.xy + vec2(-offset.x, offset.y);\n" +
                "    texCoordPosNeg = inputTexture.xy + vec2(offset.x, -offset.y);\n" +
                "    texCoordPosPos = inputTexture.xy + vec2(offset.x, offset.y);\n" +
                "    texCoordNegZero = inputTexture.xy + vec2(-offset.x, 0.0);\n" +
                "    texCoordPosZero = inputTexture.xy + vec2(offset.x, 0.0);\n" +
                "    texCoordZeroNeg = inputTexture.xy + vec2(0.0, -offset.y);\n" +
                "    texCoordZeroPos = inputTexture.xy + vec2(0.0, offset.y);\n" +
                "    textureCoordinate = inputTextureCoordinate;\n" +
                "    gl_Position = position;\n" +
                "}\n"
    }
}
