/*
 * Copies the input texture unchanged onto a full-screen quad. passShaderDrawParams registers the
 * fixed corner positions and texture coordinates below, and the shader outputs each sampled color
 * as is.
 */
package com.talvetra.doki.filter.program

import com.talvetra.doki.filter.basic.BasicProgram

class NormalOverlayProgram : BasicProgram(1, 1) {

    override fun getSubFrameShader(): String {
        return """precision highp float;
uniform sampler2D $UNIFORM_TEXTUREBASE${0};
varying vec2 $VARYING_TEXCOORD${0};
void main() {
    vec4 color = texture2D($UNIFORM_TEXTUREBASE${0}, $VARYING_TEXCOORD${0});
    gl_FragColor = color;
}"""
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()

        clearTris()
        registerTriLocation(vertexCoord)
        registerTriLocation(textureCoord)

        clearTextures()
        registerTextureLocation(texture_in)
    }

    /**
     * Clip-space corners bottom-left, bottom-right, top-left, top-right, paired index for index
     * with textureCoord.
     */
    val vertexCoord: FloatArray = floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f)

    val textureCoord = floatArrayOf(
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f)
}
