/*
 * Keeps the sharpness in a volatile field so another thread can change it; the GL thread reads it
 * on every draw and uploads it as a uniform.
 */
package com.talvetra.doki.filter.makeup

import android.opengl.GLES20
import project.android.imageprocessing.filter.TexelSizeFilter

/**
 * Sharpens by adding [sharpness] times the difference between a pixel and its four neighbours.
 */
class CXSharpenFilter(@Volatile var sharpness: Float) : TexelSizeFilter() {
    private var sharpnessHandle = 0

    /**
     * Worked example: in a flat area around equals 4 × color, so the pixel stays unchanged; a
     * channel of 0.6 with four neighbours at 0.5 and sharpness 1 gives 0.6 + (2.4 − 2.0) = 1.0,
     * and results past 0..1 are clamped. Alpha is the centre pixel's.
     */
    override fun getFragmentShader(): String {
        return "precision mediump float;\n" +
                "uniform sampler2D $UNIFORM_TEXTURE0;\n" +
                "uniform float sharpness;\n" +
                "uniform vec2 texel;\n" +
                "varying vec2 $VARYING_TEXCOORD;\n" +
                "void main() {\n" +
                "  vec2 uv = $VARYING_TEXCOORD;\n" +
                "  vec4 color = texture2D($UNIFORM_TEXTURE0, uv);\n" +
                "  vec3 around = texture2D($UNIFORM_TEXTURE0, uv + vec2(texel.x, 0.0)).rgb\n" +
                "              + texture2D($UNIFORM_TEXTURE0, uv - vec2(texel.x, 0.0)).rgb\n" +
                "              + texture2D($UNIFORM_TEXTURE0, uv + vec2(0.0, texel.y)).rgb\n" +
                "              + texture2D($UNIFORM_TEXTURE0, uv - vec2(0.0, texel.y)).rgb;\n" +
                "  gl_FragColor = vec4(clamp(color.rgb + sharpness * (color.rgb * 4.0 - around), 0.0, 1.0), color.a);\n" +
                "}\n"
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // The name must match the uniform declared in the shader above.
        sharpnessHandle = GLES20.glGetUniformLocation(programHandle, "sharpness")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(sharpnessHandle, sharpness)
    }
}
