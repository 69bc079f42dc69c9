/*
 * Blends a face-aligned eyes-area image into the input frame, using a 137-point face mesh to map
 * the overlay onto the detected face. Paths set by the caller are turned into GL textures only at
 * draw time. An existing texture id is reused when its path changes. Each draw registers three
 * coordinate sets and three textures: the input frame, the eyes-area image and the lookup image.
 * It then passes an intensity and a mode index that the fragment shader uses to pick overlay,
 * multiply, soft light, normal or a per-channel lookup blend.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20.*
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.BasicElementsProgram
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter

/**
 * The base class receives the index list of the 137-point triangulation; the `!!` throws at
 * construction if that entity or its indexes are null.
 */
class EyesAreaBlendProgram :
    BasicElementsProgram(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!, 3, 2),
    SingleFaceParameterInterface, IntensityInterface {
    override fun isDrawable(): Boolean {
        // Both paths must be non-empty even in modes whose shader branch never samples the lookup
        // texture.
        return mFaceParameter != null && mEyesAreaPath.isNotEmpty() && mLookupPath.isNotEmpty()
    }

    private var mIntensity: Float = 0f
    private var mIntensityHandle: Int = 0

    private var mTypeHandle = 0
    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    override fun setIntensityValue(intensity: Float) {
        mIntensity = intensity
    }

    /**
     * 0 draws the base texture unchanged
     */
    private var mMode = 0
    /**
     * These strings must match the uniform names declared in getSubFrameShader, or the handles
     * resolve to -1.
     */
    private val INTENSITY = "intensity"

    private val TYPE = "type"

    /**
     * setMode compares against these names with exact, case-sensitive equality.
     */
    private val OVERLAY = "Overlay"
    private val MULTIPLY = "Multiply"
    private val SOFTLIGHT = "SoftLight"
    private val NORMAL = "Normal"

    private val LIGHTNESSLOOKUP = "LightnessLookup"

    /**
     * Dirty flags make initTexture decode again after a path change, even when a texture id
     * already exists.
     */
    private var changeEyesAreaPath = false
    private  var changeLookupPath = false

    /**
     * In mode 5 each channel reads the lookup image at x from the overlay value and y from the
     * base value. For example, uCf.r = 1.0 gives x = 255.5/256, the centre of the last of 256
     * texels, and uCb.r = 0.0 gives y = 0.5/256. The overlay alpha is kept. The final mix uses
     * intensity: 0 yields the base pixel, 1 the full blend.
     */
    override fun getSubFrameShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}0;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}1;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}2;\n" +
                "varying vec2 ${VARYING_TEXCOORD}0;\n" +
                "varying vec2 ${VARYING_TEXCOORD}1;\n" +
                "uniform float intensity;\n" +
                "uniform int type;\n" +
                "\n" + FilterMethodHelper.unpremultiply() + "\n" +
                FilterMethodHelper.premultiply() + "\n" +
                FilterMethodHelper.normalBlend() + "\n" +
                FilterMethodHelper.blendBaseAlpha() + "\n" +
                FilterMethodHelper.overlayBlendSingleChannel() + "\n" +
                FilterMethodHelper.overlayBlend() + "\n" +
                FilterMethodHelper.multiplyBlend() + "\n" +
                FilterMethodHelper.softLightBlendSingleChannelD() + "\n" +
                FilterMethodHelper.softLightBlendSingleChannel() + "\n" +
                FilterMethodHelper.softLightBlend() + "void main() {\n" +
                "    vec4 uCb = texture2D(${UNIFORM_TEXTUREBASE}0, ${VARYING_TEXCOORD}0);\n" +
                "    vec4 uCf = texture2D(${UNIFORM_TEXTUREBASE}1, ${VARYING_TEXCOORD}1);\n" +
                "    vec4 blendedColor;\n" +
                "    if (type == 1) {\n" +
                "        blendedColor = overlayBlend(uCb, uCf);\n" +
                "    } else if (type == 2) {\n" +
                "        blendedColor = multiplyBlend(uCb, uCf);\n" +
                "    } else if (type == 3) {\n" +
                "        blendedColor = softLightBlend(uCb, uCf);\n" +
                "    } else if (type == 4) {\n" +
                "        blendedColor = normalBlend(uCb, uCf);\n" +
                "    } else if (type == 5) {\n" +
                "        vec4 c;\n" +
                "        c.r = texture2D(${UNIFORM_TEXTUREBASE}2, vec2((uCf.r * 255.0 + 0.5) / 256.0, (uCb.r * 255.0 + 0.5) / 256.0)).r;\n" +
                "        c.g = texture2D(${UNIFORM_TEXTUREBASE}2, vec2((uCf.g * 255.0 + 0.5) / 256.0, (uCb.g * 255.0 + 0.5) / 256.0)).g;\n" +
                "        c.b = texture2D(${UNIFORM_TEXTUREBASE}2, vec2((uCf.b * 255.0 + 0.5) / 256.0, (uCb.b * 255.0 + 0.5) / 256.0)).b;\n" +
                "        c.a = uCf.a;\n" +
                "        blendedColor = normalBlend(uCb, c);\n" +
                "    } else {\n" +
                "        gl_FragColor = uCb;\n" +
                "        return;\n" +
                "    }\n" +
                "    gl_FragColor = mix(uCb, blendedColor, intensity);\n" +
                "}\n"
    }

    /**
     * Runs after super so the program handle exists; a location of -1 makes the later glUniform
     * calls have no effect.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = glGetUniformLocation(getProgramHandle(), INTENSITY)
        mTypeHandle = glGetUniformLocation(getProgramHandle(), TYPE)
    }

    /**
     * Only records the path; decoding waits for initTexture on the next draw.
     */
    fun setAreaPath(eyeAreaPath: String) {
        mEyesAreaPath = eyeAreaPath
        changeEyesAreaPath = true
    }

    fun setLookupPath(lookupPath: String) {
        mLookupPath = lookupPath
        changeLookupPath = true
    }

    private var mEyesAreaBlendTexture = 0
    private var mLookupTexture = 0

    private var mEyesAreaPath = ""

    private var mLookupPath = ""

    /**
     * Each image is decoded only when its path is non-empty and either no texture exists yet or
     * the path changed. New pixels are uploaded into an existing id, or else a new texture is
     * created, and the flag is then cleared.
     */
    private fun initTexture() {

        if (!TextUtils.isEmpty(mEyesAreaPath) && (mEyesAreaBlendTexture == 0 || changeEyesAreaPath)) {
            val dst = MMFrameInfo()
            ImageUtils.decodeMMCVImage(dst, mEyesAreaPath)
            if (mEyesAreaBlendTexture != 0) {
                TextureHelper.loadDataToTexture(mEyesAreaBlendTexture, dst)
            } else {
                mEyesAreaBlendTexture = TextureHelper.bitmapToTexture(dst)
            }
            changeEyesAreaPath = false
        }


        if (!TextUtils.isEmpty(mLookupPath) && (mLookupTexture == 0 || changeLookupPath)) {
            val dst = MMFrameInfo()
            ImageUtils.decodeMMCVImage(dst, mLookupPath)
            if (mLookupTexture != 0) {
                TextureHelper.loadDataToTexture(mLookupTexture, dst)
            } else {
                mLookupTexture = TextureHelper.bitmapToTexture(dst)
            }
            changeLookupPath = false
        }
    }

    private var mFaceParameter: FaceParameter? = null

    @Override
    override fun passShaderDrawParams() {
        super.passShaderDrawParams()
        // Textures are prepared first so the ids registered below are current for this frame.
        initTexture()
        // The three coordinate sets are registered in a fixed order, and the `!!` calls throw if
        // no face parameter is set, which isDrawable guards against.
        clearTris();
        //纹理坐标
        registerTriLocation(mFaceParameter!!.pointVertexCoord137!!)
        //输出坐标
        registerTriLocation(mFaceParameter!!.pointLandMark137!!)
        //源头关键点坐标
        registerTriLocation(FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)!!.landmarks!!)
        // Registration order gives sampler indices 0, 1 and 2, matching the frame, eyes-area and
        // lookup samplers in the shader.
        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(mEyesAreaBlendTexture)
        registerTextureLocation(mLookupTexture)
    }

    @Override
    override fun passShaderValues() {
        super.passShaderValues()
        // Intensity and mode are uploaded on every draw, so setter changes take effect on the next
        // frame.
        glUniform1f(mIntensityHandle, mIntensity)
        glUniform1i(mTypeHandle, mMode)
    }

    /**
     * Any unmatched or null name maps to 0.
     */
    fun setMode(mode: String) {
        mMode = if (TextUtils.equals(OVERLAY, mode)) {
            1
        } else if (TextUtils.equals(MULTIPLY, mode)) {
            2
        } else if (TextUtils.equals(SOFTLIGHT, mode)) {
            3
        } else if (TextUtils.equals(NORMAL, mode)) {
            4
        } else if (TextUtils.equals(LIGHTNESSLOOKUP, mode)) {
            5
        } else {
            0
        }
    }

    @Override
    override fun destroy() {
        super.destroy()
        // Ids are zeroed after deletion so a later initTexture creates fresh textures instead of
        // writing into deleted ones.
        if (mEyesAreaBlendTexture != 0) {
            glDeleteTextures(1, intArrayOf(mEyesAreaBlendTexture), 0)
            mEyesAreaBlendTexture = 0
        }
        if (mLookupTexture != 0) {
            glDeleteTextures(1, intArrayOf(mLookupTexture), 0)
            mLookupTexture = 0
        }
        // Clearing the face parameter makes isDrawable false until setFaceParameter is called
        // again.
        mFaceParameter = null
    }
}
