/*
 * Smooths a colour image along a per-pixel direction taken from a second input, giving less weight
 * to samples whose colour differs from the centre. The second input's y and z channels encode the
 * direction, and passShaderValues supplies one_o_size so the shader can turn pixel steps into
 * texture units. The fragment shader takes 13 evenly spaced steps each way from the centre along
 * that single direction. Each sample is weighted by a per-step constant times a colour-similarity
 * factor, and the weighted sum is divided by the total weight.
 */
package com.talvetra.doki.filter.comit

import android.opengl.GLES20

import project.android.imageprocessing.filter.MultiInputFilter

/**
 * inputImageTexture0 carries colour and inputImageTexture1 carries direction. Both are read at the
 * same texture coordinate for the centre, so a pixel of one input is paired with the same position
 * in the other.
 */
class ComicCombine2Filter : MultiInputFilter(2) {
    private val KEY_ONE_O_SIZE = "one_o_size"

    /**
     * Holds the location of one_o_size. initShaderHandles fills it, and passShaderValues writes to
     * it on every draw.
     */
    private var mOneOSizeHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        // The name must match the uniform declared in getFragmentShader. Otherwise the lookup
        // returns -1, the step size is never set, and the shader sees a zero one_o_size,
        // collapsing every sample onto the centre.
        mOneOSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ONE_O_SIZE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // width and height come from the base filter, and one_o_size is the size of one pixel in
        // texture units. For example, an 800-wide image gives 1/800 = 0.00125, so a decoded
        // direction of 1 moves one pixel per step. Float division by a zero size would give
        // Infinity here, so the size must be set before this runs.
        GLES20.glUniform2f(mOneOSizeHandle, 1f / width, 1f / height)
    }

    /**
     * Direction decoding: each channel value v in [0, 1] becomes (2v - 1) pixels per step. At v =
     * 0.5 the step is zero, every sample lands on the centre, each colour factor is exp(0) = 1,
     * and the output equals the input colour. At v = 1.0 each step moves one pixel right, so the
     * thirteenth sample is 13 pixels out. The step vector is read only at the centre, so the
     * samples lie on a straight line, and e1 through e13 shrink with step number so farther
     * samples count less.
     */
    override fun getFragmentShader(): String {
        // Colour similarity: each side gets exp(colorCoeff * |sample - centre|^2), which is 1 for
        // an identical colour and falls quickly as colours differ. A squared difference of 0.01
        // gives exp(-0.425) ≈ 0.654, while 0.1 gives exp(-4.25) ≈ 0.014. Forward and backward
        // samples get separate factors, so an edge on one side does not suppress the other. norm
        // starts at 1.0 for the centre and only grows by positive terms, so the final division
        // never divides by zero. Alpha is copied unchanged from the centre texel.
        return """
            precision highp float;
            uniform sampler2D inputImageTexture0;
            uniform sampler2D inputImageTexture1;
            varying vec2 textureCoordinate;
            uniform vec2 one_o_size;
            void main() {
                const float e1 = 0.988271401356241;
                const float e2 = 0.953904530959261;
                const float e3 = 0.899261605216507;
                const float e4 = 0.827979618991254;
                const float e5 = 0.744570281260627;
                const float e6 = 0.653949489164821;
                const float e7 = 0.560964228020487;
                const float e8 = 0.469979144541389;
                const float e9 = 0.384569166460331;
                const float e10 = 0.307342621490961;
                const float e11 = 0.239896315301889;
                const float e12 = 0.182884466374303;
                const float e13 = 0.136170338566515;
                const float colorCoeff = -42.504097990103618;
                vec2 textureCoordinate = textureCoordinate;
                vec2 gradient = texture2D(inputImageTexture1, textureCoordinate).yz;
                gradient = (gradient * 2.0 - 1.0) * one_o_size;
                vec4 texel = texture2D(inputImageTexture0, textureCoordinate);
                vec3 current = texel.rgb;
                vec3 acc = current;
                vec2 gradientAcc = gradient;
                vec3 rightCur;
                vec3 leftCur;
                float norm = 1.0;
                vec3 right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;
                vec3 left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;
                rightCur = right - current;
                leftCur = left - current;
                float coeffr = exp(dot(rightCur, rightCur) * colorCoeff);
                float coeffl = exp(dot(leftCur, leftCur) * colorCoeff);
                norm += e1 * (coeffr + coeffl);
                acc += e1 * (coeffr * right + coeffl * left);
                gradientAcc += gradient;
                right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;
                left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;
                rightCur = right - current;
                leftCur = left - current;
                coeffr = exp(dot(rightCur, rightCur) * colorCoeff);
                coeffl = exp(dot(leftCur, leftCur) * colorCoeff);
                norm += e2 * (coeffr + coeffl);
                acc += e2 * (coeffr * right + coeffl * left);
                gradientAcc += gradient;
                right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;
                left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;
                rightCur = right - current;
                leftCur = left - current;
                coeffr = exp(dot(rightCur, rightCur) * colorCoeff);
                coeffl = exp(dot(leftCur, leftCur) * colorCoeff);
                norm += e3 * (coeffr + coeffl);
                acc += e3 * (coeffr * right + coeffl * left);
                gradientAcc += gradient;
                right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;
                left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;
                rightCur = right - current;
                leftCur = left - current;
                coeffr = exp(dot(rightCur, rightCur) * colorCoeff);
                coeffl = exp(dot(leftCur, leftCur) * colorCoeff);
                norm += e4 * (coeffr + coeffl);
                acc += e4 * (coeffr * right + coeffl * left);
                gradientAcc += gradient;
                right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;
                left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;
                rightCur = right - current;
                leftCur = left - current;
                coeffr = exp(dot(rightCur, rightCur) * colorCoeff);
                coeffl = exp(dot(leftCur, leftCur) * colorCoeff);
                norm += e5 * (coeffr + coeffl);
                acc += e5 * (coeffr * right + coeffl * left);
                gradientAcc += gradient;
                right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;
                left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;
                rightCur = right - current;
                leftCur = left - current;
                coeffr = exp(dot(rightCur, rightCur) * colorCoeff);
                coeffl = exp(dot(leftCur, leftCur) * colorCoeff);
                norm += e6 * (coeffr + coeffl);
                acc += e6 * (coeffr * right + coeffl * left);
                gradientAcc += gradient;
                right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;
                left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;
                rightCur = right - current;
                leftCur = left - current;
                coeffr = exp(dot(rightCur, rightCur) * colorCoeff);
                coeffl = exp(dot(leftCur, leftCur) * colorCoeff);
                norm += e7 * (coeffr + coeffl);
                acc += e7 * (coeffr * right + coeffl * left);
                gradientAcc += gradient;
                right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;
                left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;
                rightCur = right - current;
                leftCur = left - current;
                coeffr = exp(dot(rightCur, rightCur) * colorCoeff);
                coeffl = exp(dot(leftCur, leftCur) * colorCoeff);
                norm += e8 * (coeffr + coeffl);
                acc += e8 * (coeffr * right + coeffl * left);
                gradientAcc += gradient;
                right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;
                left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;
                rightCur = right - current;
                leftCur = left - current;
                coeffr = exp(dot(rightCur, rightCur) * colorCoeff);
                coeffl = exp(dot(leftCur, leftCur) * colorCoeff);
                norm += e9 * (coeffr + coeffl);
                acc += e9 * (coeffr * right + coeffl * left);
                gradientAcc += gradient;
                right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;
                left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;
                rightCur = right - current;
                leftCur = left - current;
                coeffr = exp(dot(rightCur, rightCur) * colorCoeff);
                coeffl = exp(dot(leftCur, leftCur) * colorCoeff);
                norm += e10 * (coeffr + coeffl);
                acc += e10 * (coeffr * right + coeffl * left);
                gradientAcc += gradient;
                right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;
                left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;
                rightCur = right - current;
                leftCur = left - current;
                coeffr = exp(dot(rightCur, rightCur) * colorCoeff);
                coeffl = exp(dot(leftCur, leftCur) * colorCoeff);
                norm += e11 * (coeffr + coeffl);
                acc += e11 * (coeffr * right + coeffl * left);
                gradientAcc += gradient;
                right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;
                left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;
                rightCur = right - current;
                leftCur = left - current;
                coeffr = exp(dot(rightCur, rightCur) * colorCoeff);
                coeffl = exp(dot(leftCur, leftCur) * colorCoeff);
                norm += e12 * (coeffr + coeffl);
                acc += e12 * (coeffr * right + coeffl * left);
                gradientAcc += gradient;
                right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;
                left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;
                rightCur = right - current;
                leftCur = left - current;
                coeffr = exp(dot(rightCur, rightCur) * colorCoeff);
                coeffl = exp(dot(leftCur, leftCur) * colorCoeff);
                norm += e13 * (coeffr + coeffl);
                acc += e13 * (coeffr * right + coeffl * left);
                gl_FragColor = vec4(acc / norm, texel.a);
            }
        """.trimIndent()
    }
}
