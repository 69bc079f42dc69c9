/*
 * Tints a face area by mixing the camera frame toward a colour looked up in a LUT image. The mix
 * is weighted by a blush mask image, the colour's alpha and an intensity. isDrawable is true only
 * once a face parameter and both image paths are set. While drawing, passShaderDrawParams lazily
 * uploads both images and registers three faceArray137 coordinate sets along with the frame, mask
 * and LUT textures; passShaderValues then uploads intensity and colour.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.entity.FaceParameter

/**
 * FaceBlush
 */

class DefaultFaceBlushProgram : BasicProgram(3, 2), SingleFaceParameterInterface, IntensityInterface {
    var handleColor: Int = 0
    var handleIntensity: Int = 0
    /**
     * RGBA in 0..1; the all-zero default has alpha 0, which makes the blend factor 0 and leaves
     * the frame unchanged until a colour is set.
     */
    var color = FloatArray(4)
    var intensity = 0f
    var mLookupPath: String? = null
    var mFaceBlushPath: String? = null
    /**
     * 0 means no texture yet; initTexture and destroy both rely on this.
     */
    var mLookupTexture = 0
    var mFaceBlushTexture = 0
    var mFaceParameter: FaceParameter? = null

    override fun setFaceParameter(faceParameter: FaceParameter) {
        this.mFaceParameter = faceParameter
    }

    override fun setIntensityValue(intensity: Float) {
        this.intensity = intensity
    }

    override fun isDrawable(): Boolean {
        return mFaceParameter != null
                && !TextUtils.isEmpty(mLookupPath) && !TextUtils.isEmpty(mFaceBlushPath)
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        handleColor = GLES20.glGetUniformLocation(programHandle, UNIFORM_COLOR)
        handleIntensity = GLES20.glGetUniformLocation(programHandle, UNIFORM_INTENSITY)
    }

    /**
     * An image uploads only while its id is 0, so changing a path afterwards keeps the old texture
     * until destroy resets the id.
     */
    private fun initTexture() {
        if (!TextUtils.isEmpty(mLookupPath) && mLookupTexture == 0) {
            val info = MMFrameInfo()
            ImageUtils.decodeMMCVImage(info, mLookupPath)
            mLookupTexture = TextureHelper.bitmapToTexture(info)
        }
        if (!TextUtils.isEmpty(mFaceBlushPath) && mFaceBlushTexture == 0) {
            val info = MMFrameInfo()
            ImageUtils.decodeMMCVImage(info, mFaceBlushPath)
            mFaceBlushTexture = TextureHelper.bitmapToTexture(info)
        }
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()
        initTexture()
        clearTris()
        // The !! operators throw a NullPointerException when the face parameter or its
        // faceArray137 is null.
        registerTriLocation(mFaceParameter!!.faceArray137!![0])
        registerTriLocation(mFaceParameter!!.faceArray137!![1])
        registerTriLocation(mFaceParameter!!.faceArray137!![2])
        clearTextures()
        // Frame, blush mask, then LUT: the same order in which the shader reads samplers 0, 1 and
        // 2.
        registerTextureLocation(texture_in)
        registerTextureLocation(mFaceBlushTexture)
        registerTextureLocation(mLookupTexture)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(handleIntensity, intensity)
        GLES20.glUniform4f(handleColor, color[0], color[1], color[2], color[3])
    }

    /**
     * Each LUT channel is read with x taken from the tint and y from the frame, both mapped by
     * (v*255+0.5)/256, so 0 gives 0.00195 and 1 gives 0.998. The mix factor is mask red times tint
     * alpha times intensity, so 0.8, 1.0 and 0.5 take 40% of the LUT colour. The ten format
     * arguments fill the placeholders strictly in order.
     */
    override fun getSubFrameShader(): String {
        return String.format("""
            precision highp float;
            uniform sampler2D %s0;
            uniform sampler2D %s1;
            uniform sampler2D %s2;
            uniform vec4 color;
            uniform float intensity;
            varying vec2 %s0;
            varying vec2 %s1;
            void main(){
            	vec4 backgroundColor = texture2D(inputImageTexture0, %s0);
            	vec4 materialColor = texture2D(inputImageTexture1, %s1);
                vec4 srcColor = backgroundColor;
                float factor = materialColor.r * color.a * intensity;
                vec4 lutColor;
                lutColor.r = texture2D(%s2, vec2((color.r * 255.0 + 0.5)/256.0, (srcColor.r * 255.0 + 0.5)/256.0)).r;
                lutColor.g = texture2D(%s2, vec2((color.g * 255.0 + 0.5)/256.0, (srcColor.g * 255.0 + 0.5)/256.0)).g;
                lutColor.b = texture2D(%s2, vec2((color.b * 255.0 + 0.5)/256.0, (srcColor.b * 255.0 + 0.5)/256.0)).b;
                lutColor.a = srcColor.a;
                gl_FragColor = vec4(mix(srcColor.rgb,lutColor.rgb,factor), srcColor.a);
            }""".trimIndent(),
                UNIFORM_TEXTUREBASE,
                UNIFORM_TEXTUREBASE,
                UNIFORM_TEXTUREBASE,
                VARYING_TEXCOORD,
                VARYING_TEXCOORD,
                VARYING_TEXCOORD,
                VARYING_TEXCOORD,
                UNIFORM_TEXTUREBASE,
                UNIFORM_TEXTUREBASE,
                UNIFORM_TEXTUREBASE)
    }

    override fun destroy() {
        super.destroy()
        // Resetting each id to 0 lets initTexture reload on the next draw and keeps a repeated
        // destroy from deleting the same id twice.
        if (mLookupTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mLookupTexture), 0)
            mLookupTexture = 0
        }
        if (mFaceBlushTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mFaceBlushTexture), 0)
            mFaceBlushTexture = 0
        }

    }

    companion object {
        val UNIFORM_COLOR = "color"
        val UNIFORM_INTENSITY = "intensity"
    }
}
