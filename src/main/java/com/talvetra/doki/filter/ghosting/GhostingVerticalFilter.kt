/*
 * Draws the input frame with three slightly shifted copies of itself mixed in. Each copy reads its
 * red, green and blue channels at split positions, fades with distance from the middle of the
 * image, and is held back where the mask is bright. initSource sets the single mask path, and
 * newTextureReady decodes it into a texture before passing the frame to the base filter. Only
 * after the mask is loaded does passShaderValues bind it to unit 1 and send fixed center and ratio
 * values. destroy frees the texture and clears the ready flag.
 */
package com.talvetra.doki.filter.ghosting

import android.opengl.GLES20

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.FileUtil
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper

import java.io.File

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class GhostingVerticalFilter: BasicFilter() {

    /**
     * properties list
     */
    private var mMaskPath: String = ""
    /**
     * Texture id of the mask; 0 means not loaded, and newTextureReady tries to load it while the
     * id is 0.
     */
    private var mMaskTexture: Int = 0
    private var mMaskTextureHandle: Int = 0
    /**
     * Set once the mask loads. Until then passShaderValues binds nothing and leaves center and
     * ratio unset.
     */
    private var initMaskTextureComplete: Boolean = false

    private var mCenterHandle: Int = 0
    private val KEY_CENTER = "center"

    private var mRatioHandle: Int = 0
    private val KEY_RATIO = "ratio"

    /**
     * 初始化着色器关联
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mCenterHandle = GLES20.glGetUniformLocation(programHandle, KEY_CENTER)
        mRatioHandle = GLES20.glGetUniformLocation(programHandle, KEY_RATIO)
    }

    /**
     * 向着色器赋值
     */
    override fun passShaderValues() {
        super.passShaderValues()
        if (!initMaskTextureComplete) return

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
        GLES20.glUniform1i(mMaskTextureHandle, 1)

        // center (0.5, 0.5) with ratio 0 makes each copy a plain shift by center minus its point.
        GLES20.glUniform2f(mCenterHandle, 0.5f, 0.5f)
        GLES20.glUniform1f(mRatioHandle,  0.0f)

    }

    /**
     * 初始化资源 Texture
     */
    fun initSource(path: String) {
        // Only the path changes. A mask that is already loaded stays in use, because
        // newTextureReady loads only while the id is 0.
        mMaskPath = path + File.separator + "mask2.png"
    }

    /**
     * 资源准备完毕 初始化纹理 载入资源
     */
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        // A missing file leaves the id at 0, so the load is retried on every frame.
        if (mMaskTexture == 0 && FileUtil.exist(mMaskPath)) {
            val bitmap = MMFrameInfo()
            ImageUtils.decodeMMCVImage(bitmap, mMaskPath)
            mMaskTexture = TextureHelper.bitmapToTexture(bitmap)
            initMaskTextureComplete = true
        }
        super.newTextureReady(texture, source, newData)
    }

    /**
     * 片段着色器源码
     */
    override fun getFragmentShader(): String {
        val inputUniform = "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 center;\n" +
                "uniform float ratio;\n\n"

        val mppingWithRGBShifting = mappingWithRGBShifting()

        // The mask is inverted, so black mask pixels give full weight and white ones none.
        // Example: the first point is center + (-0.07, -0.1) = (0.43, 0.4), so that copy is read
        // at textureCoordinate + (0.07, 0.1) with channel offset 0.02. The other two copies use
        // offsets 0.005 and 0.01.
        val main = "\nvoid main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    float maskColor = 1.0 - texture2D(inputImageTexture1, textureCoordinate).r;\n" +
                "" +
                "    vec2 newPoint = center + vec2(-0.07, -0.1);\n" +
                "    color = mappingWithRGBShifting(inputImageTexture0, 0.02, maskColor, textureCoordinate, color, newPoint, center, 1.0, ratio);\n" +
                "" +
                "    newPoint = center + vec2(0.05, -0.04);\n" +
                "    color = mappingWithRGBShifting(inputImageTexture0, 0.005, maskColor, textureCoordinate, color, newPoint, center, 1.0, ratio);\n" +
                "" +
                "    newPoint = center + vec2(-0.03, 0.08);\n" +
                "    color = mappingWithRGBShifting(inputImageTexture0, 0.01, maskColor, textureCoordinate, color, newPoint, center, 1.0, ratio);\n" +
                "" +
                "    gl_FragColor = color;\n" +
                "}\n"
        return inputUniform + mppingWithRGBShifting + main
    }

    /**
     * Returns GLSL that samples the input at Pos = center - (point - textureCoordinate) * (1 +
     * ra). It builds a colour from red at Pos + offset, green and alpha at Pos, and blue at Pos -
     * offset, where offset has length intensity in the direction set by angle. The weight is
     * min(backgroundMask * d, fAplha), where d = 1 - 2 * distance(Pos, (0.5, 0.5)) is 1 at the
     * middle and 0 at distance 0.5; for example, Pos (0.75, 0.5) gives d 0.5.
     */
    private fun mappingWithRGBShifting(): String {
        return "vec4 mappingWithRGBShifting(sampler2D inputTexture, float intensity, float backgroundMask, vec2 textureCoordinate," +
                "                vec4 strColor, vec2 point, vec2 center, float fAplha, float ra) {\n" +
                "   const float angle = -.785398163397448309615660845819875721;\n" +
                "   vec2 dir = point - textureCoordinate;\n" +
                "   vec2 Pos = center - dir;\n" +
                "   Pos -= dir * ra;\n" +
                "   vec2 offset = intensity * vec2(cos(angle), sin(angle));\n" +
                "   vec4 cr = texture2D(inputTexture, Pos + offset);\n" +
                "   vec4 cga = texture2D(inputTexture, Pos);\n" +
                "   vec4 cb = texture2D(inputTexture, Pos - offset);\n" +
                "   vec4 endColor = vec4(cr.r, cga.g, cb.b, cga.a);\n" +
                "   float d = (1.0 - (distance(Pos, vec2(0.5, 0.5)) * 2.0));\n" +
                "   strColor = mix(strColor, endColor, min(backgroundMask * d, fAplha));\n" +
                "   return strColor;\n" +
                "}\n"
    }

    /**
     * 资源释放
     */
    override fun destroy() {
        // Frees the mask after super.destroy and zeroes the id, so a later newTextureReady would
        // load it again from the stored path.
        super.destroy()
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
        initMaskTextureComplete = false
    }
}
