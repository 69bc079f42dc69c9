/*
 * Brightens and sharpens each eye inside its bounding box, weighted by a mask image and an
 * intensity. setUrl records a new mask path. The next passShaderDrawParams decodes it into the
 * existing texture or a new one, then registers both eye boxes plus a fixed mask coordinate set
 * along with the frame and mask textures. passShaderValues uploads the intensity.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.media.entity.FaceParameter

class EyeSparkleProgram : BasicProgram(2, 2) {
    var faceParameter: FaceParameter? = null
    var mIntensity = 0f
    private var mIntensityHandle = 0
    var imgTexture = 0
    var maskPath: String = ""
    /**
     * Set by setUrl and cleared after the reload, so a new path replaces the image even when a
     * texture already exists.
     */
    var changeSet = false
    private val INTENSITY = "intensity"
    /**
     * Mask corners listed in the same order as each eye box's corners below: left-bottom,
     * left-top, right-bottom, right-top.
     */
    val sourceTextureCoordinate = floatArrayOf(
        0.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 1.0f,
        1.0f, 0.0f
    )

    fun setUrl(url: String) {
        maskPath = url
        changeSet = true
    }

    override fun isDrawable(): Boolean {
        return faceParameter != null && maskPath.isNotEmpty()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, INTENSITY)
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()
        // A texture that already exists is refilled in place rather than replaced by a new id.
        if ((imgTexture == 0 || changeSet) && !TextUtils.isEmpty(maskPath)) {
            val info = MMFrameInfo()
            ImageUtils.decodeMMCVImage(info, maskPath)
            if (imgTexture != 0) {
                TextureHelper.loadDataToTexture(imgTexture, info)
            } else {
                imgTexture = TextureHelper.bitmapToTexture(info)
            }
            changeSet = false
        }
        // faceParameter must be set before drawing, or !! throws. A null eyeBoundBox skips
        // registration and leaves the earlier coordinates and textures as they were.
        val eyeBoundBox = faceParameter!!.eyeBoundBox
        if (eyeBoundBox != null) {
            val leftTriArray = floatArrayOf(
                eyeBoundBox[0].left, eyeBoundBox[0].bottom,
                eyeBoundBox[0].left, eyeBoundBox[0].top,
                eyeBoundBox[0].right, eyeBoundBox[0].bottom,
                eyeBoundBox[0].right, eyeBoundBox[0].top
            )
            val rightTriArray = floatArrayOf(
                eyeBoundBox[1].left, eyeBoundBox[1].bottom,
                eyeBoundBox[1].left, eyeBoundBox[1].top,
                eyeBoundBox[1].right, eyeBoundBox[1].bottom,
                eyeBoundBox[1].right, eyeBoundBox[1].top
            )
            clearTris()
            registerTriLocation(leftTriArray)
            registerTriLocation(rightTriArray)
            registerTriLocation(sourceTextureCoordinate)
            clearTextures()
            registerTextureLocation(texture_in)
            registerTextureLocation(imgTexture)
        }
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mIntensityHandle, mIntensity)
    }

    /**
     * For masked pixels, the shader averages a 5x5 grid of frame samples (t and p each run from -2
     * to 2, and 0.04 is 1/25). It pushes the pixel three times further from that average, keeps
     * the brighter of the result and the original, and mixes by intensity times mask alpha. For
     * example, colour 0.6 with an average of 0.5 gives 0.8, and intensity 0.5 with alpha 1 yields
     * 0.7. Output alpha is always 1.
     */
    override fun getSubFrameShader(): String {
        return String.format("""
            precision mediump float;
            uniform sampler2D %s0;
            uniform sampler2D %s1;
            varying vec2 %s0;
            varying vec2 %s1;
            uniform float intensity;
            void main() {
                vec4 color = texture2D(%s0, %s0);
                vec4 maskColor = texture2D(%s1, %s1);
                vec3 resultColor = color.rgb;
                float p = 0.0;
                float t = 0.0;
                if (maskColor.r > 0.0) {
                    vec2 step1 = vec2(0.00208, 0.0);
                    vec2 step2 = vec2(0.0, 0.00134);
                    vec3 sumColor = vec3(0.0, 0.0, 0.0);
                    for (t = -2.0; t < 2.5; t += 1.0) {
                        for (p = -2.0; p < 2.5; p += 1.0) {
                            sumColor += texture2D(%s0, %s0 + t * step1 + p * step2).rgb;
                        }
                    }
                    sumColor = sumColor * 0.04;
                    sumColor = clamp(sumColor + (color.rgb - sumColor) * 3.0, 0.0, 1.0);
                    sumColor = max(color.rgb, sumColor);
                    resultColor = mix(color.rgb, sumColor, intensity * maskColor.a);
                }
                gl_FragColor = vec4(resultColor, 1.0);
            }
            """.trimIndent() + "\n",
            UNIFORM_TEXTUREBASE,
            UNIFORM_TEXTUREBASE,
            VARYING_TEXCOORD,
            VARYING_TEXCOORD,
            UNIFORM_TEXTUREBASE,
            VARYING_TEXCOORD,
            UNIFORM_TEXTUREBASE,
            VARYING_TEXCOORD,
            UNIFORM_TEXTUREBASE,
            VARYING_TEXCOORD)
    }

    override fun destroy() {
        super.destroy()
        if (imgTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(imgTexture), 0)
            imgTexture = 0
        }
        // Without a face parameter, isDrawable returns false until one is set again; the zeroed id
        // above makes the next draw decode maskPath afresh.
        faceParameter = null
    }
}
