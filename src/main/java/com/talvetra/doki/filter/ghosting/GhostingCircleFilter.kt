/*
 * Draws the input frame with four shifted copies of itself mixed in, each copy limited by its own
 * mask image from one folder. initSource sets the four mask paths, and newTextureReady decodes any
 * mask whose texture id is still 0 before passing the frame to the base filter. Once all four
 * masks are loaded, passShaderValues binds them to units 1 to 4 and sends fixed uniform values. In
 * the shader, getPoint turns each copy's start angle into a point on a circle, and mapping samples
 * the input at a position shifted by that point, mixing it in by the mask's red channel up to 0.9.
 * destroy frees the masks and clears the ready flags.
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

class GhostingCircleFilter : BasicFilter() {

    /**
     * properties list
     */
    private var mMaskPath1: String = ""
    /**
     * Full mask paths set by initSource; masks 1 to 4 feed inputImageTexture1 to
     * inputImageTexture4.
     */
    private var mMaskPath2: String = ""
    private var mMaskPath3: String = ""
    private var mMaskPath4: String = ""

    private var mMaskTexture1: Int = 0
    private var mMaskTexture2: Int = 0
    private var mMaskTexture3: Int = 0
    private var mMaskTexture4: Int = 0

    private var mMaskTextureHandle1: Int = 0
    private var mMaskTextureHandle2: Int = 0
    private var mMaskTextureHandle3: Int = 0
    private var mMaskTextureHandle4: Int = 0

    /**
     * Set when the matching mask loads; passShaderValues needs all four set before it binds or
     * sends anything.
     */
    private var initMaskTexture1Complete: Boolean = false
    private var initMaskTexture2Complete: Boolean = false
    private var initMaskTexture3Complete: Boolean = false
    private var initMaskTexture4Complete: Boolean = false

    private var mTextureIndexHandle: Int = 0
    private val KEY_TEXTUREINDEX:String = "textureIndex"

    private var mPointHandle: Int = 0
    private val KEY_POINT = "point"

    private var mCenterHandle: Int = 0
    private val KEY_CENTER = "center"

    private var mCircleHandle: Int = 0
    private val KEY_CIRCLE = "circle"

    private var mSpeedHandle: Int = 0
    private val KEY_SPEED = "speed"

    private var mRatioHandle: Int = 0
    private val KEY_RATIO = "ratio"

    private var mDirHandle: Int = 0
    private val KEY_DIR = "dir"

    private var mModHandle: Int = 0
    /**
     * The shader declares this uniform with a capital M, as Mod, matching this key.
     */
    private val KEY_MOD = "Mod"

    /**
     * 初始化着色器关联
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        mMaskTextureHandle1 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mMaskTextureHandle2 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
        mMaskTextureHandle3 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture3")
        mMaskTextureHandle4 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture4")

        mTextureIndexHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTUREINDEX)
        mPointHandle = GLES20.glGetUniformLocation(programHandle, KEY_POINT)
        mCenterHandle = GLES20.glGetUniformLocation(programHandle, KEY_CENTER)
        mCircleHandle = GLES20.glGetUniformLocation(programHandle, KEY_CIRCLE)
        mSpeedHandle = GLES20.glGetUniformLocation(programHandle, KEY_SPEED)
        mRatioHandle = GLES20.glGetUniformLocation(programHandle, KEY_RATIO)
        mDirHandle = GLES20.glGetUniformLocation(programHandle, KEY_DIR)
        mModHandle = GLES20.glGetUniformLocation(programHandle, KEY_MOD)
    }

    /**
     * 向着色器赋值
     */
    override fun passShaderValues() {
        super.passShaderValues()
        // If any mask is missing nothing below is sent, including the point, speed and Mod values.
        if (!initMaskTexture1Complete || !initMaskTexture2Complete || !initMaskTexture3Complete || !initMaskTexture4Complete) return

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture1)
        GLES20.glUniform1i(mMaskTextureHandle1, 1)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture2)
        GLES20.glUniform1i(mMaskTextureHandle2, 2)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture3)
        GLES20.glUniform1i(mMaskTextureHandle3, 3)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture4)
        GLES20.glUniform1i(mMaskTextureHandle4, 4)

        // textureIndex is always sent as 56, so with Mod 1200, getPoint computes t = 56 -
        // (56/1200)*1200 = 56. Because every uniform is fixed, the copies sit in the same place on
        // every frame.
        GLES20.glUniform1i(mTextureIndexHandle, 56)

        // point (0.2, 0.5) is rotated around circle (0.5, 0.5), so each copy's point lies 0.3 from
        // (0.5, 0.5). With ratio 0, mapping shifts by exactly center minus that point.
        GLES20.glUniform2f(mPointHandle, 0.2f, 0.5f)
        GLES20.glUniform2f(mCenterHandle, 0.5f, 0.5f)
        GLES20.glUniform2f(mCircleHandle, 0.5f, 0.5f)
        GLES20.glUniform1f(mSpeedHandle,  0.3f)
        GLES20.glUniform1f(mRatioHandle, 0.0f)
        // dir -1 makes the angle step negative: each angle is mod(56 * -1 * 0.3 + ra, 360) =
        // mod(ra - 16.8, 360).
        GLES20.glUniform1f(mDirHandle, -1.0f)
        GLES20.glUniform1i(mModHandle,  1200)


    }

    /**
     * 初始化资源 Texture
     */
    fun initSource(path: String) {
        // Only the paths change. A mask whose texture id is already nonzero is not reloaded,
        // because newTextureReady loads only while the id is 0.
        mMaskPath1 = path + File.separator + "mask1.png"
        mMaskPath2 = path + File.separator + "mask2.png"
        mMaskPath3 = path + File.separator + "mask3.png"
        mMaskPath4 = path + File.separator + "mask4.png"
    }

    /**
     * 资源准备完毕 初始化纹理 载入资源
     */
    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        // Each mask loads once, when its id is 0 and its file exists. A missing file is retried on
        // every frame and keeps passShaderValues from binding.
        if (mMaskTexture1 == 0 && FileUtil.exist(mMaskPath1)) {
            val bitmap = MMFrameInfo()
            ImageUtils.decodeMMCVImage(bitmap, mMaskPath1)
            mMaskTexture1 = TextureHelper.bitmapToTexture(bitmap)
            initMaskTexture1Complete = true
        }
        if (mMaskTexture2 == 0 && FileUtil.exist(mMaskPath2)) {
            val bitmap = MMFrameInfo()
            ImageUtils.decodeMMCVImage(bitmap, mMaskPath2)
            mMaskTexture2 = TextureHelper.bitmapToTexture(bitmap)
            initMaskTexture2Complete = true
        }
        if (mMaskTexture3 == 0 && FileUtil.exist(mMaskPath3)) {
            val bitmap = MMFrameInfo()
            ImageUtils.decodeMMCVImage(bitmap, mMaskPath3)
            mMaskTexture3 = TextureHelper.bitmapToTexture(bitmap)
            initMaskTexture3Complete = true
        }
        if (mMaskTexture4 == 0 && FileUtil.exist(mMaskPath4)) {
            val bitmap = MMFrameInfo()
            ImageUtils.decodeMMCVImage(bitmap, mMaskPath4)
            mMaskTexture4 = TextureHelper.bitmapToTexture(bitmap)
            initMaskTexture4Complete = true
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
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform sampler2D inputImageTexture3;\n" +
                "uniform sampler2D inputImageTexture4;\n" +
                "varying vec2 textureCoordinate;\n" +

                "uniform int textureIndex;\n" +
                "uniform vec2 point;\n" +
                "uniform vec2 center;\n" +
                "uniform vec2 circle;\n" +
                "uniform float speed;\n" +
                "uniform float ratio;\n" +
                "uniform float dir;\n" +
                "uniform int Mod;\n\n"

        val getPoint = getPoint()
        val mapping = mapping()

        // The four copies use start angles 40, 350, 140 and 250 with masks 3, 1, 2 and 4. Each is
        // mixed onto the result of the one before, so later copies lie on top. For example, the
        // first angle is mod(-16.8 + 40, 360) = 23.2 before scaling.
        val main = "\nvoid main() {\n" +
                "" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec2 newPoint = getPoint(point, circle, speed, 40.0, textureIndex, Mod, dir);\n" +
                "    color = mapping(inputImageTexture0, inputImageTexture3, textureCoordinate, color, newPoint, center, 0.9, ratio);\n" +
                "" +
                "    newPoint = getPoint(point, circle, speed, 350.0, textureIndex, Mod, dir);\n" +
                "    color = mapping(inputImageTexture0, inputImageTexture1, textureCoordinate, color, newPoint, center, 0.9, ratio);\n" +
                "" +
                "    newPoint = getPoint(point, circle, speed, 140.0, textureIndex, Mod, dir);\n" +
                "    color = mapping(inputImageTexture0, inputImageTexture2, textureCoordinate, color, newPoint, center, 0.9, ratio);\n" +
                "" +
                "    newPoint = getPoint(point, circle, speed, 250.0, textureIndex, Mod, dir);\n" +
                "    color = mapping(inputImageTexture0, inputImageTexture4, textureCoordinate, color, newPoint, center, 0.9, ratio);\n" +
                "" +
                "    gl_FragColor = color;\n" +
                "}\n" +
                ""
        // getPoint and mapping come before main, so both are declared before main calls them.
        return inputUniform + getPoint + "\n" + mapping + main
    }

    /**
     * 资源释放
     */
    override fun destroy() {
        super.destroy()
        // Deletes all four ids in one call when any of them is nonzero. GL ignores zero names in
        // glDeleteTextures, so unloaded slots in the array have no effect.
        if (mMaskTexture1 != 0 || mMaskTexture2 != 0 || mMaskTexture3 != 0 || mMaskTexture4 != 0) {
            GLES20.glDeleteTextures(4, intArrayOf(mMaskTexture1, mMaskTexture2, mMaskTexture3, mMaskTexture4), 0)
            mMaskTexture1 = 0
            mMaskTexture2 = 0
            mMaskTexture3 = 0
            mMaskTexture4 = 0
        }
        // Cleared flags stop passShaderValues from binding after destroy.
        initMaskTexture1Complete = false
        initMaskTexture2Complete = false
        initMaskTexture3Complete = false
        initMaskTexture4Complete = false
    }

    /**
     * Returns GLSL for getPoint. t is textureIndex modulo Mod, computed with integer division, and
     * the angle value is mod(t * dir * speed + ra, 360) multiplied by the PI constant. point is
     * then rotated about circle using the cos and sin of that value. Example: t 56, dir -1, speed
     * 0.3 and ra 40 give 23.2 before scaling; ra 0 would give 343.2, because GLSL mod wraps
     * negative values upward.
     */
    private fun getPoint(): String {
        return "vec2 getPoint(vec2 point, vec2 circle, float speed, float ra, int textureIndex, int Mod, float dir) {\n" +
                "   const float PI = 0.01745329251994;\n" +
                "   float t = float(textureIndex - (textureIndex / Mod) * Mod);\n" +
                "   float Width = point.x;\n" +
                "   float Height = point.y;\n" +
                "   float radian = float(mod(float(t * dir) * speed + ra, 360.0)) * (PI);\n" +
                "   float x0 = ((Width - circle.x) * cos(radian) - (Height - circle.y) * sin(radian)) + circle.x;\n" +
                "   float y0 = ((Width - circle.x) * sin(radian) + (Height - circle.y) * cos(radian)) + circle.y;\n" +
                "   return vec2(x0, y0);\n" +
                "}\n"
    }

    /**
     * Returns GLSL for mapping. With dir = point - textureCoordinate, the sample position is
     * center - dir * (1 + ra), so at ra 0 it is textureCoordinate + center - point, a plain shift.
     * Example: point (0.7, 0.5) and center (0.5, 0.5) sample 0.2 to the left of each pixel. Both
     * the mask and the input are read at that shifted position, and the input colour is mixed in
     * with weight min(mask red, fAplha), which main caps at 0.9.
     */
    private fun mapping(): String {

        return "vec4 mapping(sampler2D inputTexture, sampler2D maskTexture, vec2 textureCoordinate, vec4 strColor," +
                "                vec2 point, vec2 center, float fAplha, float ra) {\n" +
                "   vec2 dir = point - textureCoordinate;\n" +
                "   vec2 Pos = center - dir;\n" +
                "   Pos -= dir * ra;\n" +
                "   vec4 maskColor = texture2D(maskTexture, Pos);\n" +
                "   if (maskColor.r >= 0.0) {\n" +
                "       vec4 endColor = texture2D(inputTexture, Pos);\n" +
                "       strColor = mix(strColor, endColor, min(maskColor.r, fAplha));\n" +
                "   }\n" +
                "   return strColor;\n" +
                "}\n"
    }
}
