/*
 * Draws the input frame through a fragment shader that blends three image files from one folder
 * over it in turn: an overlay blend, then two soft-light blends, each with its own alpha uniform.
 * initSource sets the three file paths and queues any old texture ids. newTextureReady first
 * deletes the queued ids, then decodes each missing file into a texture. passShaderValues binds
 * the three textures to units 1 to 3, but only once all three are loaded. changeAlphas may be
 * called at any point and takes effect on the next passShaderValues, and destroy frees every
 * texture and clears the ready flags.
 */
package com.talvetra.doki.filter.ghosting

import android.opengl.GLES20

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.FileUtil
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper

import java.io.File

import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class GhostingBlendFilter: BasicFilter(){

    /**
     * properties list
     */
    private var mOverlay1Texture: Int = 0
    /**
     * Uniform location of inputImageTexture1, read in initShaderHandles; the other two overlay
     * handles work the same way for samplers 2 and 3.
     */
    private var mOverlay1TextureHandle: Int = 0
    /**
     * Set only after the overlay file decodes into a texture, and cleared by initSource and
     * destroy; passShaderValues binds nothing until all three flags are set.
     */
    private var initOverlay1TextureComplete: Boolean = false
    /**
     * Full path of the overlay-mode image, built by initSource and checked with FileUtil.exist
     * before each load attempt.
     */
    private var mOverlay1Path: String = ""

    private var mOverlay2Texture: Int = 0
    private var mOverlay2TextureHandle: Int = 0
    private var initOverlay2TextureComplete: Boolean = false
    private var mOverlay2Path: String = ""

    private var mOverlay3Texture: Int = 0
    private var mOverlay3TextureHandle: Int = 0
    private var initOverlay3TextureComplete: Boolean = false
    private var mOverlay3Path: String = ""

    // Ids replaced by initSource, deleted later on the GL thread.
    private val mStaleTextures = ArrayList<Int>()

    /**
     * Written into the overlay sample's alpha channel in the shader before overlayBlend runs; set
     * by changeAlphas and 0 until then.
     */
    private var mOverlayAlpha: Float = 0f
    private var mOverlayAlphaHandle: Int = 0
    /**
     * Must match the uniform name declared in getFragmentShader, or glGetUniformLocation returns
     * -1 and GL silently ignores the value uploaded to it.
     */
    private val KEY_OVERLAYALPHA: String = "overlayAlpha"

    private var mNoiseAlpha: Float = 0f
    private var mNoiseAlphaHandle: Int = 0
    private val KEY_NOISEALPHA: String = "noiseAlpha"

    private var mUnderlayAlpha: Float = 0f
    private var mUnderlayAlphaHandle: Int = 0
    private val KEY_UNDERLAYALPHA = "underlayAlpha"

    /**
     * Calls super.destroy first, then frees the queued stale ids and the three current textures.
     * Each id is zeroed so a second destroy deletes nothing twice, and clearing the flags stops
     * passShaderValues from binding.
     */
    override fun destroy() {
        super.destroy()
        deleteStaleTextures()
        if (mOverlay1Texture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mOverlay1Texture), 0)
            mOverlay1Texture = 0
        }
        if (mOverlay2Texture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mOverlay2Texture), 0)
            mOverlay2Texture = 0
        }
        if (mOverlay3Texture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mOverlay3Texture), 0)
            mOverlay3Texture = 0
        }
        initOverlay1TextureComplete = false
        initOverlay2TextureComplete = false
        initOverlay3TextureComplete = false
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // These six lookups must run before passShaderValues, which uploads to the stored
        // locations on the program built from getFragmentShader.
        mOverlay1TextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mOverlay2TextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
        mOverlay3TextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture3")
        mOverlayAlphaHandle = GLES20.glGetUniformLocation(programHandle, KEY_OVERLAYALPHA)
        mNoiseAlphaHandle = GLES20.glGetUniformLocation(programHandle, KEY_NOISEALPHA)
        mUnderlayAlphaHandle = GLES20.glGetUniformLocation(programHandle, KEY_UNDERLAYALPHA)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Until all three overlays are loaded nothing below runs, so neither the overlay samplers
        // nor the alphas are set for that frame.
        if (!initOverlay1TextureComplete || !initOverlay2TextureComplete || !initOverlay3TextureComplete) return

        // Each sampler uniform gets the number of the unit its texture is bound to: unit 1 for
        // inputImageTexture1, 2 for 2 and 3 for 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlay1Texture)
        GLES20.glUniform1i(mOverlay1TextureHandle, 1)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlay2Texture)
        GLES20.glUniform1i(mOverlay2TextureHandle, 2)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlay3Texture)
        GLES20.glUniform1i(mOverlay3TextureHandle, 3)

        // The alphas are sent on every frame, so a changeAlphas call shows on the next drawn
        // frame.
        GLES20.glUniform1f(mOverlayAlphaHandle, mOverlayAlpha)
        GLES20.glUniform1f(mNoiseAlphaHandle, mNoiseAlpha)
        GLES20.glUniform1f(mUnderlayAlphaHandle, mUnderlayAlpha)
    }

    /**
     * Change Value Of GhostingBlend Filter
     */
    fun changeAlphas(overlayAlpha: Float, noiseAlpha: Float, underlayAlpha: Float) {
        // Only stores the values and makes no GL call; they are uploaded in passShaderValues.
        mOverlayAlpha = overlayAlpha
        mNoiseAlpha = noiseAlpha
        mUnderlayAlpha = underlayAlpha
    }

    /**
     * 初始化资源 Texture
     */
    fun initSource(path: String) {
        // Clearing the flags first stops passShaderValues from binding the old ids, which are
        // queued for deletion below.
        initOverlay1TextureComplete = false
        initOverlay2TextureComplete = false
        initOverlay3TextureComplete = false
        // For a folder root the file is root/overlays/1.Overlay.png. Files 1, 2 and 3 feed
        // overlayBlend, the first softLightBlend and the second softLightBlend, in that order.
        mOverlay1Path = path + File.separator + "overlays/1.Overlay.png"
        mOverlay2Path = path + File.separator + "overlays/2.SoftLight.png"
        mOverlay3Path = path + File.separator + "overlays/3.SoftLight.png"
        synchronized(mStaleTextures) {
            // Zero ids are skipped, so a slot that never loaded adds nothing to the queue.
            for (id in intArrayOf(mOverlay1Texture, mOverlay2Texture, mOverlay3Texture)) {
                if (id != 0) mStaleTextures.add(id)
            }
        }
        // Zeroing the ids makes newTextureReady treat all three as missing and reload them from
        // the new paths.
        mOverlay1Texture = 0
        mOverlay2Texture = 0
        mOverlay3Texture = 0
    }

    override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
        // Stale ids are freed before any new texture is created in this call.
        deleteStaleTextures()
        // Loads only while the id is 0 and the file exists. A missing file leaves the id at 0, so
        // it is checked again on every later frame and passShaderValues keeps skipping.
        if (mOverlay1Texture == 0 && FileUtil.exist(mOverlay1Path)) {
            val bitmap = MMFrameInfo()
            ImageUtils.decodeMMCVImage(bitmap, mOverlay1Path)
            mOverlay1Texture = TextureHelper.bitmapToTexture(bitmap)
            initOverlay1TextureComplete = true
        }
        if (mOverlay2Texture == 0 && FileUtil.exist(mOverlay2Path)) {
            val bitmap = MMFrameInfo()
            ImageUtils.decodeMMCVImage(bitmap, mOverlay2Path)
            mOverlay2Texture = TextureHelper.bitmapToTexture(bitmap)
            initOverlay2TextureComplete = true
        }
        if (mOverlay3Texture == 0 && FileUtil.exist(mOverlay3Path)) {
            val bitmap = MMFrameInfo()
            ImageUtils.decodeMMCVImage(bitmap, mOverlay3Path)
            mOverlay3Texture = TextureHelper.bitmapToTexture(bitmap)
            initOverlay3TextureComplete = true
        }
        // The base filter receives the frame only after the load attempts above.
        super.newTextureReady(texture, source, newData)
    }

    private fun deleteStaleTextures() {
        synchronized(mStaleTextures) {
            // An empty queue returns early with no GL call. Otherwise every queued id goes into
            // one glDeleteTextures call and the list is emptied inside the same lock.
            if (mStaleTextures.isEmpty()) return
            GLES20.glDeleteTextures(mStaleTextures.size, mStaleTextures.toIntArray(), 0)
            mStaleTextures.clear()
        }
    }

    /**
     * 片段着色器源码
     */
    override fun getFragmentShader(): String {
        // Uniform names here must match the strings used in initShaderHandles and the KEY_ values.
        val inputUniform = "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform sampler2D inputImageTexture3;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float overlayAlpha;\n" +
                "uniform float noiseAlpha;\n" +
                "uniform float underlayAlpha;\n\n"

        // The helper GLSL sources come from FilterMethodHelper. main calls overlayBlend and
        // softLightBlend, so those functions must be among them.
        val p1 = FilterMethodHelper.premultiply()
        val p2 = FilterMethodHelper.unpremultiply()
        val p3 = FilterMethodHelper.normalBlend()
        val p4 = FilterMethodHelper.blendBaseAlpha()
        val p5 = FilterMethodHelper.overlayBlendSingleChannel()
        val p6 = FilterMethodHelper.overlayBlend()
        val p7 = FilterMethodHelper.softLightBlendSingleChannelD()
        val p8 = FilterMethodHelper.softLightBlendSingleChannel()
        val p9 = FilterMethodHelper.softLightBlend()

        val main = "\nvoid main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "" +
                "    vec4 overlayColor = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    vec4 noiseColor = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "    vec4 softlightColor = texture2D(inputImageTexture3, textureCoordinate);\n" +

                "    overlayColor.a = overlayAlpha;\n" +
                "    noiseColor.a = noiseAlpha;\n" +
                "    softlightColor.a = underlayAlpha;\n" +
                "" +
                "    color = overlayBlend(color, overlayColor);\n" +
                "    color = softLightBlend(color, noiseColor);\n" +
                "    color = softLightBlend(color, softlightColor);\n" +
                "" +
                "    gl_FragColor = color;\n" +
                "}\n"
        // The helpers are joined ahead of main, so every function is declared before main uses it,
        // as GLSL requires.
        return inputUniform + p1 + "\n" + p2 + "\n" + p3 + "\n" + p4 + "\n" + p5 + "\n" + p6 + "\n" + p7 + "\n" + p8 + "\n" + p9 + main
    }

}
