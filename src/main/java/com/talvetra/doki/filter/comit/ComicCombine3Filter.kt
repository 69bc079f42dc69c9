/*
 * Averages a colour image along a path that follows a direction field from a second input,
 * re-reading the direction at every step so the path can bend. initShaderHandles finds one_o_size,
 * and passShaderValues sets it each pass to one pixel in texture units. The fragment shader walks
 * seven steps forward and seven backward from the centre, summing colour with fixed weights. It
 * then scales the sum by a constant so that the weights add up to one.
 */
package com.talvetra.doki.filter.comit

import android.opengl.GLES20

import project.android.imageprocessing.filter.MultiInputFilter

/**
 * inputImageTexture0 supplies colour and inputImageTexture1 supplies direction in its y and z
 * channels. The direction input is sampled again at each new path point, not only at the centre.
 */
class ComicCombine3Filter : MultiInputFilter(2) {
    private val KEY_ONE_O_SIZE = "one_o_size"

    private var mOneOSizeHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        mOneOSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ONE_O_SIZE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // With width 640 this sends 1/640 = 0.0015625, so a decoded direction of (1, 0) moves one
        // pixel right per step.
        GLES20.glUniform2f(mOneOSizeHandle, 1f / width, 1f / height)
    }

    /**
     * The forward pointer adds the direction found at its current point, while the backward
     * pointer subtracts the direction found at its own point, so the two trace the field away from
     * the centre in opposite senses. Pointers are kept in pixels and are scaled to texture units
     * only when forming coordinates. normalizer equals 1 / (1 + 2 * allE), which matches the
     * centre weight of 1 plus two samples per step; allE ≈ 6.4459 gives about 0.0720. Only rgb is
     * summed, so alpha passes through from the centre texel.
     */
    override fun getFragmentShader(): String {
        return """
            precision highp float;
            uniform sampler2D inputImageTexture0;
            uniform sampler2D inputImageTexture1;
            varying vec2 textureCoordinate;
            uniform vec2 one_o_size;
            void main() {
                const float e1 = 0.97938218133124;
                const float e2 = 0.959189457109138;
                const float e3 = 0.939413062813476;
                const float e4 = 0.920044414629323;
                const float e5 = 0.901075105721291;
                const float e6 = 0.882496902584595;
                const float e7 = 0.864301741471364;
                const float allE = e1 + e2 + e3 + e4 + e5 + e6 + e7;
                const float normalizer = 0.5 / (allE + 0.5);
                vec2 textureCoordinate = textureCoordinate;
                vec2 pointer = (texture2D(inputImageTexture1, textureCoordinate).yz * 2.0) - 1.0;
                vec2 pointerRBack = -pointer;
                vec4 acc = texture2D(inputImageTexture0, textureCoordinate);
                vec2 ptrTexCoord = pointer * one_o_size + textureCoordinate;
                vec2 ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;
                acc.rgb += e1 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);
                pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;
                pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;
                ptrTexCoord = pointer * one_o_size + textureCoordinate;
                ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;
                acc.rgb += e2 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);
                pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;
                pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;
                ptrTexCoord = pointer * one_o_size + textureCoordinate;
                ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;
                acc.rgb += e3 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);
                pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;
                pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;
                ptrTexCoord = pointer * one_o_size + textureCoordinate;
                ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;
                acc.rgb += e4 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);
                pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;
                pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;
                ptrTexCoord = pointer * one_o_size + textureCoordinate;
                ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;
                acc.rgb += e5 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);
                pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;
                pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;
                ptrTexCoord = pointer * one_o_size + textureCoordinate;
                ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;
                acc.rgb += e6 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);
                pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;
                pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;
                ptrTexCoord = pointer * one_o_size + textureCoordinate;
                ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;
                acc.rgb += e7 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);
                gl_FragColor = vec4(acc.rgb * normalizer, acc.a);
            }
        """.trimIndent()
    }
}
