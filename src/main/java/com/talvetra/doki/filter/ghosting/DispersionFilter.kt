/*
 * Shader pass that leaves pixels within a fixed radius of the image centre unchanged. Outside that
 * radius it smears colour along the direction perpendicular to the centre and sorts the samples
 * into blue, cyan, yellow and red bands, giving a prism-like colour fringe. initShaderHandles
 * looks up the three uniform locations once the program exists, and passShaderValues writes fixed
 * constants to them on every draw. The fragment source puts the helper functions ahead of main so
 * that they are defined before main calls them.
 */
package com.talvetra.doki.filter.ghosting

import android.opengl.GLES20

import project.android.imageprocessing.filter.BasicFilter

/**
 * description：
 *
 * 色散滤镜
 * 主要对分坐标、采样等进行调整
 */
class DispersionFilter : BasicFilter() {

    /**
     * These hold 0 until initShaderHandles runs; GL returns -1 for a name the compiled shader does
     * not declare.
     */
    private var mRadiusHandle = 0
    private var mRefractionHandle = 0
    private var mStrengthHandle = 0

    /**
     * These must match the uniform names declared in getFragmentShader.
     */
    private val KEY_RADIUS = "radius"
    private val KEY_REFRACTION = "refraction"
    private val KEY_STRENGTH = "strength"

    override fun initShaderHandles() {
        super.initShaderHandles()
        mRadiusHandle = GLES20.glGetUniformLocation(programHandle, KEY_RADIUS)
        mRefractionHandle = GLES20.glGetUniformLocation(programHandle, KEY_REFRACTION)
        mStrengthHandle = GLES20.glGetUniformLocation(programHandle, KEY_STRENGTH)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // These are fixed values with no setter, so the effect always begins 0.3 texture units
        // from the centre.
        GLES20.glUniform1f(mRadiusHandle, 0.3f)
        GLES20.glUniform1f(mRefractionHandle, 0.15f)
        GLES20.glUniform1f(mStrengthHandle, 0.5f)
    }

    /**
     * Example for p=(0.9,0.5): v=(0.4,0), so dis=0.4 clears the 0.3 radius, and v becomes the
     * tangent (0,1). dis drops to 0.1, giving func=0.1*0.15*0.5=0.0075. The probe points at 1x and
     * 4x func lie 0.0225 apart, which is under 0.04, so taps=8 and step_=0.125. The loop then runs
     * at i=0 and i=0.5 with four samples each. Because taps is always a multiple of 4, the loop
     * takes exactly taps samples. The output alpha is forced to 1.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +

                "uniform float radius;\n" +
                "uniform float refraction;\n" +
                "uniform float strength;\n" +
                "\n" +

                prism_distance() +
                "\n" +
                sqr() +
                "\n" +
                apply_weight() +
                "\n" +
                "void main() {\n" +
                "    vec2 p = textureCoordinate;\n" +
                "    vec2 v = p - vec2(0.5, 0.5);\n" +
                "    float dis = prism_distance(v);\n" +
                "    if (dis < radius || strength == 0.0) {\n" +
                "        gl_FragColor = texture2D(inputImageTexture0, p);\n" +
                "        return;\n" +
                "    }\n" +
                "    v = normalize(v);\n" +
                "    v = vec2(-v.y, v.x);\n" +
                "    dis -= radius;\n" +
                "    float func = dis * refraction * strength;\n" +
                "    float len0 = func * 1.0;\n" +
                "    float len1 = func * 4.0;\n" +
                "    vec2 p0 = vec2(p - v * len0);\n" +
                "    vec2 p1 = vec2(p - v * len1);\n" +
                "    float foo = distance(p0, p1);\n" +
                "    int taps = 32;\n" +
                "    if (foo < 0.01) {\n" +
                "        taps = 4;\n" +
                "    } else if (foo < 0.04) {\n" +
                "        taps = 8;\n" +
                "    } else if (foo < 0.1) {\n" +
                "        taps = 16;\n" +
                "    } else {\n" +
                "        taps = 32;\n" +
                "    }\n" +
                "    float step_ = 1.0 / float(taps);\n" +
                "    float fscale = step_ * 2.0;\n" +
                "    vec3 final = vec3(0.0);\n" +
                "    for (float i = 0.0; i < 1.0; i += step_ * 4.0) {\n" +
                "        float i0 = i + step_ * 0.0;\n" +
                "        float i1 = i + step_ * 1.0;\n" +
                "        float i2 = i + step_ * 2.0;\n" +
                "        float i3 = i + step_ * 3.0;\n" +
                "        float len0 = func * sqr(1.0 + i0);\n" +
                "        float len1 = func * sqr(1.0 + i1);\n" +
                "        float len2 = func * sqr(1.0 + i2);\n" +
                "        float len3 = func * sqr(1.0 + i3);\n" +
                "        vec3 col0 = texture2D(inputImageTexture0, vec2(p - v * len0)).rgb;\n" +
                "        vec3 col1 = texture2D(inputImageTexture0, vec2(p - v * len1)).rgb;\n" +
                "        vec3 col2 = texture2D(inputImageTexture0, vec2(p - v * len2)).rgb;\n" +
                "        vec3 col3 = texture2D(inputImageTexture0, vec2(p - v * len3)).rgb;\n" +
                "        final += apply_weight(i0, col0);\n" +
                "        final += apply_weight(i1, col1);\n" +
                "        final += apply_weight(i2, col2);\n" +
                "        final += apply_weight(i3, col3);\n" +
                "    }\n" +
                "    final *= fscale;\n" +
                "    gl_FragColor = vec4(final.rgb, 1.0);\n" +
                "}\n"
    }

    /**
     * apply_weight
     * 按采样位置只保留对应的颜色通道
     */
    private fun apply_weight(): String {
        // Each channel gets exactly half the taps. With 8 taps, blue gets the 4 samples below 0.5,
        // green the 4 from 0.25 to 0.75, and red the 4 from 0.5 up. fscale=2/taps therefore makes
        // each channel the mean of its own samples.
        return "vec3 apply_weight(float i, vec3 col) {\n" +
                "   if (i < 0.25) {\n" +
                "       col *= vec3(0.0, 0.0, 1.0);\n" +
                "   } else if (i < 0.5) {\n" +
                "       col *= vec3(0.0, 1.0, 1.0);\n" +
                "   } else if (i < 0.75) {\n" +
                "       col *= vec3(1.0, 1.0, 0.0);\n" +
                "   } else {\n" +
                "       col *= vec3(1.0, 0.0, 0.0);\n" +
                "   }\n" +
                "   return col;\n" +
                "}\n"
    }

    /**
     * 到中心的距离
     */
    private fun prism_distance(): String {
        // This is a plain Euclidean length in texture coordinates, so the unchanged region is a
        // circle there but an ellipse in pixels on a non-square image.
        return "float prism_distance(vec2 v) {\n" +
                "   return length(v);\n" +
                "}\n"
    }

    private fun sqr(): String {
        return "float sqr(float a) {\n" +
                "   return a * a - 2.3;\n" +
                "}\n"
    }
}
