/*
 * Marks comic outline pixels by blurring brightness across a per-pixel direction with two
 * different falloffs and thresholding the difference of the two results. Texture 0 supplies
 * colour, and texture 1 supplies a direction encoded in its green and blue channels. The step-size
 * uniform is looked up in initShaderHandles and uploaded in every passShaderValues, so the lookup
 * must run first. The output keeps texture 1's green, blue and alpha, and replaces red with a
 * 0-or-1 edge flag.
 */
package com.talvetra.doki.filter.comit

import android.opengl.GLES20

import project.android.imageprocessing.filter.MultiInputFilter

/**
 * 漫画描边：精确边框滤镜
 */
class ComicCombine4Filter : MultiInputFilter(2) {
    private val KEY_ONE_O_SIZE = "one_o_size"
    /**
     * Starts at 0 and is valid only after initShaderHandles; if the shader has no active uniform
     * named one_o_size it becomes -1, and OpenGL ES ignores uploads to -1.
     */
    private var mOneOSizeHandle = 0;

    override fun initShaderHandles() {
        super.initShaderHandles()
        mOneOSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ONE_O_SIZE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Sends one texel in texture units, so the shader can step exactly one pixel: for a 1080
        // by 1920 target this is about (0.000926, 0.000521). A zero width or height gives Infinity
        // here.
        GLES20.glUniform2f(mOneOSizeHandle, 1 / width.toFloat(), 1 / height.toFloat());
    }


    /**
     * The y and z of texture 1 are swapped, mapped from 0..1 to -1..1, and the second is negated,
     * which gives the perpendicular of the decoded direction, one texel long: y=1.0, z=0.5 decodes
     * to (1, 0) and yields (0, -1/height). When the chroma angle is within 0.3 of 2.3, or luma is
     * above 0.8 or below 0.4, red replaces luma as the brightness measure for the centre and for
     * every neighbour alike.
     */
    override fun getFragmentShader(): String {
        // Six sample pairs are taken at 1 to 6 steps either side, and the x weights fall faster
        // than the y weights. Multiplying by normalizer, 0.5/(allE+0.5), is dividing by the total
        // weight 1+2*allE, so both accumulators are weighted means. On a flat area of brightness
        // L, total is 3L, so red becomes 1 once L reaches about 0.267.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 one_o_size;\n" +
                "void main() {\n" +
                "    const mat3 YUVweights = mat3(vec3(0.2126, 0.7152, 0.0722), vec3(-0.1146, -0.3854, 0.5000), vec3(0.5000, -0.4542,-0.0458));\n" +   //RGB YUV矩阵
                "    const vec2 e1 = vec2(0.606530659712633, 0.950020069521666);\n" +
                "    const vec2 e2 = vec2(0.135335283236613, 0.81457508060567);\n" +
                "    const vec2 e3 = vec2(0.000001370959086, 0.250486924466708);\n" +
                "    const vec2 e4 = vec2(0.000000000000013, 0.037574907574797);\n" +
                "    const vec2 e5 = vec2(7.187781739060989e-28, 0.001646635605307);\n" +
                "    const vec2 e6 = vec2(1.247946462912951e-45, 0.000015498172248);\n" +
                "    const vec2 allE = e1 + e2 + e3 + e4 + e5 + e6;\n" +
                "    const vec2 normalizer = 0.5 / (allE + 0.5);" +
                "    vec2 textureCoordinate = textureCoordinate;\n" +
                "    vec4 texel2 = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    vec2 gradient = texel2.yz;\n" +
                "    vec2 dirPerpen = (gradient.yx * 2.0 - 1.0) * vec2(1.0,-1.0) * one_o_size;\n" +
                "    vec3 srcRGB = texture2D(inputImageTexture0, textureCoordinate).rgb;\n" +
                "    vec3 srcYUV = srcRGB * YUVweights;\n" +
                "    float chromaAngle = atan(srcYUV.z, srcYUV.y);\n" +
                "    bvec3 skinTone = bvec3(any(bvec3((abs(chromaAngle - 2.3) < 0.3), (srcYUV.x > 0.8), (srcYUV.x < 0.4))));\n" +
                "    bvec3 skyOrTrees = not(skinTone);\n" +
                "    float luma = (srcRGB.r * float(skinTone.x)) + (srcYUV.x * float(skyOrTrees.x));\n" +
                "    vec3 lumaWeights = (vec3(1.0, 0.0, 0.0) * float(skinTone.x)) + (YUVweights[0] * float(skyOrTrees.x));\n" +
                "    vec2 acc = vec2(luma, luma);\n" +
                "    vec2 dir = dirPerpen;\n" +
                "    vec3 pixel1;\n" +
                "    vec3 pixel2;\n" +
                "    pixel1 = texture2D(inputImageTexture0, textureCoordinate - dir).rgb;\n" +
                "    pixel2 = texture2D(inputImageTexture0, textureCoordinate + dir).rgb;\n" +
                "    acc += e1 * dot((pixel1 + pixel2), lumaWeights);\n" +
                "    dir += dirPerpen;\n" +
                "    pixel1 = texture2D(inputImageTexture0, textureCoordinate - dir).rgb;\n" +
                "    pixel2 = texture2D(inputImageTexture0, textureCoordinate + dir).rgb;\n" +
                "    acc += e2 * dot((pixel1 + pixel2), lumaWeights);\n" +
                "    dir += dirPerpen;\n" +
                "    pixel1 = texture2D(inputImageTexture0, textureCoordinate - dir).rgb;\n" +
                "    pixel2 = texture2D(inputImageTexture0, textureCoordinate + dir).rgb;\n" +
                "    acc += e3 * dot((pixel1 + pixel2), lumaWeights);\n" +
                "    dir += dirPerpen;\n" +
                "    pixel1 = texture2D(inputImageTexture0, textureCoordinate - dir).rgb;\n" +
                "    pixel2 = texture2D(inputImageTexture0, textureCoordinate + dir).rgb;\n" +
                "    acc += e4 * dot((pixel1 + pixel2), lumaWeights);\n" +
                "    dir += dirPerpen;\n" +
                "    pixel1 = texture2D(inputImageTexture0, textureCoordinate - dir).rgb;\n" +
                "    pixel2 = texture2D(inputImageTexture0, textureCoordinate + dir).rgb;\n" +
                "    acc += e5 * dot((pixel1 + pixel2), lumaWeights);\n" +
                "    dir += dirPerpen;\n" +
                "    pixel1 = texture2D(inputImageTexture0, textureCoordinate - dir).rgb;\n" +
                "    pixel2 = texture2D(inputImageTexture0, textureCoordinate + dir).rgb;\n" +
                "    acc += e6 * dot((pixel1 + pixel2), lumaWeights);\n" +
                "    acc *= normalizer;\n" +
                "    float total = (acc.x - (acc.y * 0.99)) * 300.0;\n" +
                "    gl_FragColor = vec4(step(0.8, total), gradient, texel2.a);\n" +
                "}\n"
    }
}
