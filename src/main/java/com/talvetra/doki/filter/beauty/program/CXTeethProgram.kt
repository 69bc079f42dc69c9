/*
 * Whitens the teeth of one detected face by drawing a 137-point face mesh and blending each
 * fragment of the input frame with a LUT-graded copy of itself. The red channel of a mask image
 * sets the weight of that blend. Callers supply the LUT and mask paths, the whitening strength and
 * a FaceParameter. Each draw registers three vertex streams and three textures in sampler order 0,
 * 1, 2. The LUT and mask textures are decoded on the first draw that has a face and are kept until
 * destroy.
 */
package com.talvetra.doki.filter.beauty.program

import android.opengl.GLES20
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.BasicElementsProgram
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter

/**
 * The mesh indexes come from the FACE_137 triangulation, and the two non-null assertions make
 * construction throw if that entry or its indexes are missing.
 */
class CXTeethProgram : BasicElementsProgram(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!,3,2),SingleFaceParameterInterface {
    /**
     * These strings must match the uniform names declared in getSubFrameShader, or
     * glGetUniformLocation returns -1 and the uploads are ignored.
     */
    val INTENSITY = "intensity"
    val LUTDIMENSION = "LUTDimension"
    val WIDTH = "width"
    val HEIGHT = "height"

    /**
     * Passed unchanged as the intensity argument of colorLookup2DSquareLUT on every frame.
     */
    private var mTeethWhiten = 0F
    private var mFaceParameter: FaceParameter? = null
    private var mPaths : MutableList<String>? = null
    /**
     * A value of 0 means no texture exists yet, and both initTexture and destroy rely on that.
     */
    private var mLutTexture = 0
    private var mMaskTexture = 0
    private var mIntensityHandle = 0
    private var mLUTDimensionHandle = 0
    private var mWidthHandle = 0
    private var mHeightHandle = 0
    /**
     * Holds the pixel size of the decoded LUT image, not of the frame, and is uploaded as the
     * width and height uniforms.
     */
    private var mDrawWidth = 0
    private var mDrawHeight = 0

    fun setTeethWhiten(whiten : Float){
        mTeethWhiten = whiten
    }

    /**
     * Index order matters, because initTexture reads the LUT from index 0 and the mask from index
     * 1. Paths changed after the textures exist are not reloaded until destroy resets them.
     */
    fun setResourcePath(lutPath: String, maskPath: String){
        mPaths = mutableListOf(lutPath,maskPath)
    }


    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    /**
     * Coordinate stream 0 samples the frame and stream 1 samples the mask, and the position is
     * forwarded unchanged.
     */
    override fun getSubVertexShader(): String {
        return "attribute vec4 ${ATTRIBUTE_POSITION};\n" +
                "attribute vec2 ${ATTRIBUTE_TEXCOORD}0;\n" +
                "attribute vec2 ${ATTRIBUTE_TEXCOORD}1;\n" +
                "varying vec2 ${VARYING_TEXCOORD}0;\n" +
                "varying vec2 ${VARYING_TEXCOORD}1;\n" +
                "void main() {\n" +
                "    ${VARYING_TEXCOORD}0 = ${ATTRIBUTE_TEXCOORD}0;\n" +
                "    ${VARYING_TEXCOORD}1 = ${ATTRIBUTE_TEXCOORD}1;\n" +
                "    gl_Position = position;\n" +
                "}\n"

    }

    /**
     * For example, where mask.r is 0 the original colour is kept, at 1 the full LUT result is
     * used, and at 0.5 the two are averaged.
     */
    override fun getSubFrameShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}0;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}1;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}2;\n" +
                "varying vec2 ${VARYING_TEXCOORD}0;\n" +
                "varying vec2 ${VARYING_TEXCOORD}1;\n" +
                "uniform float intensity;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "uniform int LUTDimension;\n" +
                "\n" +
                FilterMethodHelper.colorLookup2DSquareLUT() +
                "\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(${UNIFORM_TEXTUREBASE}0, ${VARYING_TEXCOORD}0);\n" +
                "    vec4 inputColor = colorLookup2DSquareLUT(color, LUTDimension, intensity, ${UNIFORM_TEXTUREBASE}2, width, height);\n" +
                "    vec4 mask = texture2D(${UNIFORM_TEXTUREBASE}1, ${VARYING_TEXCOORD}1);\n" +
                "    gl_FragColor = mix(color, inputColor, mask.r);\n" +
                "}"
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle,INTENSITY)
        mLUTDimensionHandle = GLES20.glGetUniformLocation(programHandle,LUTDIMENSION)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle,WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle,HEIGHT)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mIntensityHandle,mTeethWhiten)
        // The lookup table is always described as 16 per side, whatever image was loaded.
        GLES20.glUniform1i(mLUTDimensionHandle,16)
        GLES20.glUniform1f(mWidthHandle,mDrawWidth.toFloat())
        GLES20.glUniform1f(mHeightHandle,mDrawHeight.toFloat())
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()
        // Without a face this returns before clearing, so the triangle and texture registrations
        // from the previous call stay in place.
        if(mFaceParameter == null) return
        initTexture()
        clearTris()
        registerTriLocation(mFaceParameter!!.pointVertexCoord137!!)
        registerTriLocation(mFaceParameter!!.pointLandMark137!!)
        val sourceLandmark = FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137_FOR_TEETH)
        registerTriLocation(sourceLandmark!!.landmarks!!)
        // Texture order matches samplers 0, 1 and 2: the frame, then the mask, then the LUT.
        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(mMaskTexture)
        registerTextureLocation(mLutTexture)
    }

    /**
     * The non-null assertion on mPaths throws if setResourcePath was never called. Only the LUT's
     * dimensions are recorded.
     */
    private fun initTexture(){
        if(mMaskTexture == 0){
            val frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo,mPaths!![1])
            mMaskTexture =TextureHelper.bitmapToTexture(frameInfo)
        }

        if(mLutTexture == 0){
            val frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo,mPaths!![0])
            mLutTexture = TextureHelper.bitmapToTexture(frameInfo)
            mDrawWidth = frameInfo.width
            mDrawHeight = frameInfo.height
        }
    }

    /**
     * Returns true once setResourcePath has run, because that list always holds two entries.
     */
    override fun isDrawable(): Boolean {
        return mPaths?.isNotEmpty() == true
    }

    /**
     * Resetting the handles to 0 lets a later draw decode the textures again from mPaths.
     */
    override fun destroy() {
        super.destroy()
        if(mMaskTexture != 0){
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }

        if(mLutTexture != 0){
            GLES20.glDeleteTextures(1, intArrayOf(mLutTexture), 0)
            mLutTexture = 0
        }


    }

}
