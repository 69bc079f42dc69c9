/*
 * Smooths colour along a per-pixel direction with an edge-preserving weighted average, as a
 * two-input GPU filter. Texture 0 holds the colour to smooth, and texture 1 holds the direction
 * encoded in its blue and green channels. initShaderHandles finds the step-size uniform once,
 * passShaderValues uploads it on each pass, and the fragment shader then walks 13 steps each way
 * from every pixel. Each neighbour's weight is a fixed falloff by distance times a factor that
 * shrinks as its colour departs from the centre, so colours blend within a region but not across
 * sharp colour changes. Alpha is copied from texture 0.
 */
package com.talvetra.doki.filter.comit

import android.opengl.GLES20

import project.android.imageprocessing.filter.MultiInputFilter

/**
 * 漫画描边Filter
 */
class ComicCombineFilter : MultiInputFilter(2) {

    /**
     * Must match the uniform name declared in the fragment shader; on a mismatch the lookup
     * returns -1 and the step size is never set.
     */
    private val KEY_ONE_O_SIZE = "one_o_size"
    /**
     * Keeps the location found in initShaderHandles for every later passShaderValues call; the
     * initial 0 is meaningless until that lookup has run.
     */
    private var mOneOSizeHandle = 0;

    override fun initShaderHandles() {
        super.initShaderHandles()
        // Reads programHandle, so it depends on the shader program already existing when this
        // override runs.
        mOneOSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ONE_O_SIZE)
    }

    /**
     * Reads width and height again on every pass, so a size change between passes reaches the
     * shader.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        // Sends one texel in texture units; the shader scales the decoded direction by it, so a
        // fully saturated direction advances one texel per step. For a 720 by 1280 target that is
        // about (0.001389, 0.000781), and step 13 reaches 13 texels from the centre.
        GLES20.glUniform2f(mOneOSizeHandle, 1 / width.toFloat(), 1 / height.toFloat());
    }

    /**
     * The direction reads z then y from texture 1, maps both from 0..1 to -1..1, negates the
     * second and scales the pair to texel size: z=1.0, y=0.5 gives (1/width, 0). If z and y are
     * both 0.5 the step is zero, every sample lands on the centre, every colour factor is 1, and
     * the output equals the input colour. norm starts at 1.0 for the centre and only grows, so the
     * final division never divides by zero.
     */
    override fun getFragmentShader(): String {
        // Step k samples at plus and minus k steps. Each sample's colour factor is exp(squared RGB
        // distance to the centre × colorCoeff); colorCoeff is negative, so an identical colour
        // gets 1 and a squared distance of 0.1 gets about exp(-4.25) ≈ 0.014. e_k times each
        // factor is added to norm, and e_k times each factor-weighted colour to acc, so acc/norm
        // is a normalised mean in which e1..e13 shrink with distance. The unrolled body makes 28
        // texture reads per pixel, and a further step needs a new constant and one more copied
        // block.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 one_o_size;\n" +
                "void main() {\n" +
                "    const float e1 = 0.988271401356241;\n" +
                "    const float e2 = 0.953904530959261;\n" +
                "    const float e3 = 0.899261605216507;\n" +
                "    const float e4 = 0.827979618991254;\n" +
                "    const float e5 = 0.744570281260627;\n" +
                "    const float e6 = 0.653949489164821;\n" +
                "    const float e7 = 0.560964228020487;\n" +
                "    const float e8 = 0.469979144541389;\n" +
                "    const float e9 = 0.384569166460331;\n" +
                "    const float e10 = 0.307342621490961;\n" +
                "    const float e11 = 0.239896315301889;\n" +
                "    const float e12 = 0.182884466374303;\n" +
                "    const float e13 = 0.136170338566515;\n" +
                "    const float colorCoeff = -42.504097990103618;\n" +
                "    vec2 textureCoordinate = textureCoordinate;\n" +
                "    vec2 gradient = texture2D(inputImageTexture1, textureCoordinate).zy;\n" +
                "    gradient = (gradient * 2.0 - 1.0) * vec2(1.0, -1.0) * one_o_size;\n" +
                "    vec4 texel = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec3 current = texel.rgb;\n" +
                "    vec3 acc = current;\n" +
                "    vec2 gradientAcc = gradient;\n" +
                "    vec3 rightCur;\n" +
                "    vec3 leftCur;\n" +
                "    float norm = 1.0;\n" +
                "    vec3 right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    vec3 left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    float coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    float coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e1 * (coeffr + coeffl);\n" +
                "    acc += e1 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e2 * (coeffr + coeffl);\n" +
                "    acc += e2 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e3 * (coeffr + coeffl);\n" +
                "    acc += e3 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e4 * (coeffr + coeffl);\n" +
                "    acc += e4 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e5 * (coeffr + coeffl);\n" +
                "    acc += e5 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e6 * (coeffr + coeffl);\n" +
                "    acc += e6 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e7 * (coeffr + coeffl);\n" +
                "    acc += e7 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e8 * (coeffr + coeffl);\n" +
                "    acc += e8 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e9 * (coeffr + coeffl);\n" +
                "    acc += e9 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e10 * (coeffr + coeffl);\n" +
                "    acc += e10 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e11 * (coeffr + coeffl);\n" +
                "    acc += e11 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e12 * (coeffr + coeffl);\n" +
                "    acc += e12 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e13 * (coeffr + coeffl);\n" +
                "    acc += e13 * (coeffr * right + coeffl * left);\n" +
                "    gl_FragColor = vec4(acc / norm, texel.a);\n" +
                "}\n"
    }

}
