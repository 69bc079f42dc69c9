/*
 * Enlarges both eyes in a single-texture pass. Each fragment is converted to pixel coordinates and
 * tested against a rotated ellipse around each eye centre. Inside an ellipse it samples from a
 * point pulled toward the centre, which magnifies the eye. Callers set the public centre, radius,
 * scale, roll and eyeHeightScale fields before drawing. passShaderValues then uploads these fields
 * on every pass, together with the current width and height. The left eye is tested first, so a
 * fragment inside both ellipses uses the left eye.
 */
package com.talvetra.doki.filter.beauty.program

import android.opengl.GLES20
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.BasicProgram

class EyesProgram : BasicProgram(1, 1) {

    /**
     * These are filled by initShaderHandles. A name the shader does not declare yields -1, and GL
     * ignores uploads to that location.
     */
    var handleTextureSize = 0
    var handleCenterLeft = 0
    var handleCenterRight = 0
    var handleRadiusLeft = 0
    var handleRadiuRight = 0
    var handleScale = 0
    var handleRoll = 0
    var handleEyeHeightScale = 0

    /**
     * Overwritten from width and height on every pass, so values assigned from outside have no
     * effect.
     */
    var textureSize = FloatArray(2)
    /**
     * Centres are in pixels, because the shader compares them with the texture coordinate
     * multiplied by textureSize.
     */
    var centerLeft = FloatArray(2)
    var centerRight = FloatArray(2)
    var radiusLeft = 0f
    var radiusRight = 0f
    /**
     * Suppose cxSDFEclipse returns -0.2, with scale 0.5 and eyeHeightScale 0.3. Then percent is (1
     * - 0.1, 1 - 0.16) = (0.9, 0.84), so the sample point moves 10% and 16% closer to the centre
     * on the two rotated axes.
     */
    var scale = 0f
    var roll = 0f

    /**
     * Added to scale for the second rotated axis only, so it stretches one axis more than the
     * other.
     */
    var eyeHeightScale = 0f

    override fun initShaderHandles() {
        super.initShaderHandles()
        handleTextureSize = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE_SIZE)
        handleCenterLeft = GLES20.glGetUniformLocation(programHandle, UNIFORM_CENTER_LEFT)
        handleCenterRight = GLES20.glGetUniformLocation(programHandle, UNIFORM_CENTER_RIGHT)
        handleRadiusLeft = GLES20.glGetUniformLocation(programHandle, UNIFORM_RADIUS_LEFT)
        handleRadiuRight = GLES20.glGetUniformLocation(programHandle, UNIFORM_RADIUS_RIGHT)
        handleScale = GLES20.glGetUniformLocation(programHandle, UNIFORM_SCALE)
        handleRoll = GLES20.glGetUniformLocation(programHandle, UNIFORM_ROLL)
        handleEyeHeightScale = GLES20.glGetUniformLocation(programHandle, UNIFORM_EYE_HEIGHT_SCALE)
    }

    override fun passShaderValues() {
        super.passShaderValues()

        textureSize[0] = this.width.toFloat()
        textureSize[1] = this.height.toFloat()
        GLES20.glUniform2f(handleTextureSize, textureSize[0], textureSize[1])
        GLES20.glUniform2f(handleCenterLeft, centerLeft[0], centerLeft[1])
        GLES20.glUniform2f(handleCenterRight, centerRight[0], centerRight[1])
        GLES20.glUniform1f(handleRadiusLeft, radiusLeft)
        GLES20.glUniform1f(handleRadiuRight, radiusRight)
        GLES20.glUniform1f(handleScale, scale)
        GLES20.glUniform1f(handleRoll, roll)
        GLES20.glUniform1f(handleEyeHeightScale, eyeHeightScale)
    }

    /**
     * The offset is rotated by rm, scaled per axis, and then multiplied on the other side by rm.
     * That second multiplication applies the transpose, which undoes a rotation. Because of this,
     * the scaling follows the eye's roll.
     */
    override fun getSubFrameShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}0;\n" +
                "varying vec2 ${VARYING_TEXCOORD}0;\n" +
                "uniform vec2 textureSize;\n" +
                "uniform vec2 centerLeft;\n" +
                "uniform vec2 centerRight;\n" +
                "uniform float radiusLeft;\n" +
                "uniform float radiusRight; \n" +
                "uniform float scale;\n" +
                "uniform float roll;\n" +
                "uniform float eyeHeight;\n" +
                FilterMethodHelper.cxrotm() +
                "\n" +
                FilterMethodHelper.cxSDFEclipse() +
                "\n" +
                "void main() {\n" +
                "    vec2 textureCoordinate = ${VARYING_TEXCOORD}0 * textureSize;\n" +
                "    mat2 rm = cxrotm(roll);\n" +
                "    float sdfLeft = cxSDFEclipse(textureCoordinate, centerLeft, radiusLeft * 1.1, radiusLeft, roll);\n" +
                "    if (sdfLeft < 0.0) {\n" +
                "        vec2 offset = textureCoordinate - centerLeft;\n" +
                "        offset = rm * offset;\n" +
                "        vec2 percent = 1.0 - abs(sdfLeft) * vec2(scale, eyeHeight + scale);\n" +
                "        offset *= percent;\n" +
                "        offset = offset * rm;\n" +
                "        gl_FragColor = texture2D(${UNIFORM_TEXTUREBASE}0, (centerLeft + offset) / textureSize);\n" +
                "        return;\n" +
                "    }\n" +
                "    float sdfRight = cxSDFEclipse(textureCoordinate, centerRight, radiusRight * 1.1, radiusRight, roll);\n" +
                "    if (sdfRight < 0.0) {\n" +
                "        vec2 offset = textureCoordinate - centerRight;\n" +
                "        offset = rm * offset;\n" +
                "        vec2 percent = 1.0 - abs(sdfRight) * vec2(scale, eyeHeight + scale);\n" +
                "        offset *= percent;\n" +
                "        offset = offset * rm;\n" +
                "        gl_FragColor = texture2D(${UNIFORM_TEXTUREBASE}0, (centerRight + offset) / textureSize);\n" +
                "        return;\n" +
                "    }\n" +
                "    gl_FragColor = texture2D(${UNIFORM_TEXTUREBASE}0, ${VARYING_TEXCOORD}0);\n" +
                "}"
    }

    /**
     * These names must match the uniforms in getSubFrameShader. UNIFORM_EYE_HEIGHT_SCALE maps to
     * the shader's eyeHeight uniform.
     */
    companion object {
        val UNIFORM_TEXTURE_SIZE = "textureSize"
        val UNIFORM_CENTER_LEFT = "centerLeft"
        val UNIFORM_CENTER_RIGHT = "centerRight"
        val UNIFORM_RADIUS_LEFT = "radiusLeft"
        val UNIFORM_RADIUS_RIGHT = "radiusRight"
        val UNIFORM_SCALE = "scale"
        val UNIFORM_ROLL = "roll"
        val UNIFORM_EYE_HEIGHT_SCALE = "eyeHeight"
    }
}
