/*
 * Draws an animated underwater look with a GLSL fragment shader. The shader mirrors a band of the
 * frame with a sine ripple, adds a moving light pattern and tint elsewhere, and shifts the red
 * channel slightly. It then overlay-blends with the light colour and multiply-blends with a mask
 * image. The frame is read from inputImageTexture0, and the mask is loaded from mMaskPath into
 * texture unit 1 the first time a frame arrives and the file exists. initShaderHandles looks up
 * the uniform locations in the linked program, and passShaderValues sets them on every draw.
 * destroy frees the mask texture.
 */
package com.talvetra.doki.filter.underwater

import android.opengl.GLES20
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.FileUtil
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class UnderWaterFilter(): BasicFilter() {

    /**
     * These keys must match the uniform names declared in getFragmentShader. A name that does not
     * match gives location -1, and GL ignores uniform calls made at -1.
     */
    private val KEY_ITIME = "iTime"
    private val KEY_SCALE = "scale"
    private val KEY_SPEED = "speed"
    private val KEY_FREQUENCY = "frequency"
    private val KEY_WIDTH = "width"
    private val KEY_HEIGHT = "height"

    /**
     * 0 means no mask texture yet, because GL never hands out texture name 0.
     */
    private var mMaskTexture = 0

    var mMaskPath = ""

    private var mMaskTextureHandle = 0

    private var mITimeHandle = 0
    private var mScaleHandle = 0
    private var mSpeedHandle = 0
    private var mFrequencyHandle = 0
    private var mWidthHandle = 0
    private var mHeightHandle = 0

    /**
     * When set, iTime is frozen relative to start. For example, a capture 3500 ms after start
     * gives iTime 3.5. At 0, the live clock is used.
     */
    var mCaptureTime: Long = 0

    /**
     * Set when the object is built, so the animation time counts from construction.
     */
    private var start = System.currentTimeMillis()

    override fun initShaderHandles() {
        super.initShaderHandles()
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mITimeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ITIME)
        mScaleHandle = GLES20.glGetUniformLocation(programHandle, KEY_SCALE)
        mSpeedHandle = GLES20.glGetUniformLocation(programHandle, KEY_SPEED)
        mFrequencyHandle = GLES20.glGetUniformLocation(programHandle, KEY_FREQUENCY)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_HEIGHT)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Skipped until newTextureReady has made the mask texture, then bound to unit 1 to match
        // the sampler value 1.
        if (mMaskTexture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
            GLES20.glUniform1i(mMaskTextureHandle, 1)
        }

        if (mCaptureTime == 0L) {
            // Elapsed milliseconds become seconds, so 2500 ms gives iTime 2.5.
            GLES20.glUniform1f(mITimeHandle, (System.currentTimeMillis() - start)/1000f)
        } else {
            GLES20.glUniform1f(mITimeHandle, (mCaptureTime - start)/1000f)
        }

        // Fixed values. scale sets how many cells p spans over the height, and speed and frequency
        // drive the sine offset R for each column i.x.
        GLES20.glUniform1f(mScaleHandle, 20f)
        GLES20.glUniform1f(mSpeedHandle, 4f)
        GLES20.glUniform1f(mFrequencyHandle, 0.05f)
        GLES20.glUniform1f(mWidthHandle, width.toFloat())
        GLES20.glUniform1f(mHeightHandle, height.toFloat())
    }

    override fun getFragmentShader(): String {
        // U is the pixel position with y flipped, and p is about scale*U/height. For example, with
        // scale 20 and height 1000, p.y runs from about 0 to 20. So the mirrored branch ((p-R).y <
        // 5) covers roughly the first quarter of U.y, moved slightly by the wave R. That band
        // samples uv mirrored about 0.25 with a ripple. Everywhere else gets the light pattern
        // plus a blue-green tint at alpha 0.5. Red is then sampled at an offset of size intensity
        // along the angle, while green and blue are not shifted.
        return "#define F length(0.5 - fract(lightColor.xyw = lightColor.xyw * mat3(vec3(-2.0, -1.0, 2.0), vec3(3.0, -2.0, 1.0), vec3(1.0, 2.0, 2.0)) *\n" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float iTime;\n" +
                "uniform float scale;\n" +
                "uniform float speed;\n" +
                "uniform float frequency;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "const float angle = -0.785398163397448309615660845819875721;\n" +
                "\n" +
                FilterMethodHelper.overlayBlendGroup() + "\n" +
                FilterMethodHelper.multiplyBlend() + "\n" +
                "void main() {\n" +
                "    vec2 R = vec2(width, height);\n" +
                "    vec2 U = vec2(textureCoordinate.x, 1.0 - textureCoordinate.y) * R;\n" +
                "    vec2 p = scale * (U + U / R) / R.y;\n" +
                "    float r = 0.5 * exp(1.0 * (0.5 - U.y / R.y));\n" +
                "    vec2 i = ceil(p);\n" +
                "    R = r * sin(iTime * speed + i.x * frequency + vec2(1.6, 0.0));\n" +
                "    float reflactionY = 0.25;\n" +
                "    float intensity;\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec4 waterColor = vec4(1.0);\n" +
                "    vec4 lightColor = vec4(0.0);\n" +
                "    if ((p - R).y < 5.0) {\n" +                                                 // reflaction
                "        float oy = 1.0 - uv.y;\n" +
                "        uv.y = 2.0 * reflactionY - (1.0 - uv.y);\n" +
                "        uv.y = uv.y + sin(1.0 / (oy - reflactionY) + iTime * 10.0) * 0.03;\n" +
                "        uv.y = 1.0 - uv.y;\n" +
                "        intensity = 0.01;\n" +
                "    } else {\n" +                                                               // underwater
                "        vec2 p = U;\n" +
                "        lightColor.xy = p * (sin(lightColor = vec4(iTime * 0.5)).w * 0.0 + 0.5) / 2e2;\n" +
                "        lightColor = pow(min(min(F.5)), F.4))), F.3))), 7.0) * 25.0" +                // ceil lighter
                " + vec4(0.0, 0.35, 0.5, 1.0);\n" +
                "        lightColor.a = 0.5;\n" +                          // gray mask
                "        intensity = 0.005;\n" +
                "    };\n" +
                "    vec2 offset = intensity * vec2(cos(angle), sin(angle));\n" +
                "    vec4 cr = texture2D(inputImageTexture0, uv + offset);\n" +
                "    vec4 cga = texture2D(inputImageTexture0, uv);\n" +
                "    vec4 color = vec4(cr.r, cga.g, cga.b, 1.0) * waterColor;\n" +
                "    color = overlayBlend(color, lightColor);\n" +
                "    vec4 dst = unpremultiply(texture2D(inputImageTexture1, textureCoordinate));\n" +
                "    gl_FragColor = multiplyBlend(color, dst);\n" +
                "}\n"
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        // Loaded here because this runs on the render thread with the GL context current. It loads
        // only while no mask texture exists and the file is present, and the super call then draws
        // the frame.
        if (mMaskTexture == 0 && FileUtil.exist(mMaskPath)) {
            val info = MMFrameInfo()
            ImageUtils.decodeMMCVImage(info, mMaskPath)
            mMaskTexture = TextureHelper.bitmapToTexture(info)
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun destroy() {
        super.destroy()
        if (mMaskTexture != 0) {
            // Reset to 0 after deletion, so a later frame would reload the mask from mMaskPath
            // instead of binding a deleted name.
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
    }
}
