/*
 * Applies a color lookup table image to each frame as a two-input GL filter: slot 0 takes the
 * incoming frame and slot 1 a lookup texture the filter loads itself from an image path. The
 * volatile fields carry path and intensity from setters to the GL-side methods that reload the
 * table and upload the blend intensity.
 */
package com.talvetra.doki.filter

import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.IntensityInterface

import project.android.imageprocessing.filter.MultiInputFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

open class CXLookupFilter : MultiInputFilter(2), IntensityInterface {

    companion object {
        val UNIFORM_INTENSITY = "intensity"

        val UNIFORM_HAS_MASK = "hasMask"
    }

    /**
     * GL name of the loaded lookup texture; 0 means none is loaded, which makes the next frame
     * load it.
     */
    private var lookup_texture = 0

    @Volatile
    private var isChanged = false

    @Volatile
    private var texture_path: String? = ""

    private var handleIntensity = 0


    @Volatile
    private var intensity: Float = 1f

    /**
     * 设置lookup图片路径，下一帧重新加载纹理
     *
     * @param path
     */
    fun setLookupPath(path: String) {
        // The path is written before the flag, so once the GL thread sees isChanged true it also
        // reads the new path.
        texture_path = path
        isChanged = true
    }

    override fun destroy() {
        super.destroy()
        if (lookup_texture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(lookup_texture), 0)
            lookup_texture = 0
        }
    }

    override fun setIntensityValue(intensity: Float) {
        this.intensity = intensity
    }


    override fun initShaderHandles() {
        super.initShaderHandles()
        // Stores the intensity uniform location from programHandle for passShaderValues to fill on
        // each draw.
        handleIntensity = GLES20.glGetUniformLocation(programHandle, UNIFORM_INTENSITY)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(handleIntensity, intensity)
    }


    override fun getFragmentShader(): String {
        return "precision lowp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform float $UNIFORM_INTENSITY;\n" +
                "uniform int $UNIFORM_HAS_MASK;\n" +
                "varying vec2 textureCoordinate;\n" +
                FilterMethodHelper.colorLookup2DSquareLUT() +
                "void main(){\n" +
                "   vec4 color = texture2D(inputImageTexture0,textureCoordinate);\n" +
                "   vec4 result = colorLookup2DSquareLUT(color, 64, $UNIFORM_INTENSITY, inputImageTexture1, 512.0, 512.0);\n" +
                "  gl_FragColor = result;\n" +
                "}\n"
    }

    override fun newTextureReady(
        texture: Int,
        source: GLTextureOutputRenderer,
        newData: Boolean
    ) {
        // Re-registers when slots are missing or the frame source changed: the source goes to slot
        // 0 and this filter, as the lookup provider, to slot 1.
        if (filterLocations.size < 2 || source != filterLocations[0]) {
            clearRegisteredFilterLocations()
            registerFilterLocation(source, 0)
            registerFilterLocation(this, 1)
        }

        // The table is reloaded when there is no texture yet or after setLookupPath. The old
        // texture is deleted before the new one is created.
        if (!TextUtils.isEmpty(texture_path) && (lookup_texture == 0 || isChanged)) {
            // The flag is cleared before the path is read, so a setLookupPath arriving during the
            // load sets it again and the next frame reloads.
            isChanged = false
            val path = texture_path
            val frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo, path)
            if (lookup_texture != 0) {
                GLES20.glDeleteTextures(1, intArrayOf(lookup_texture), 0)
            }
            lookup_texture = TextureHelper.bitmapToTexture(frameInfo)
        }
        // Drops textures received earlier, then feeds the lookup texture as slot 1 before the
        // frame texture as slot 0 for this frame.
        texturesReceived.clear()
        super.newTextureReady(lookup_texture, this, newData)

        super.newTextureReady(texture, source, newData)
    }
}
