/*
 * Recolors lips: a fragment shader looks up each pixel's color in a square 2D LUT, weights the
 * change by a lip mask and a shading term, and can then layer an extra image with a chosen blend
 * mode. setTexture only records paths and marks what changed; decoding and GPU upload happen later
 * in initTexture, which passShaderDrawParams calls while drawing. Uniform handles are read once in
 * initShaderHandles and filled each frame in passShaderValues. isDrawable gates drawing, since the
 * draw path dereferences the face parameter with !!.
 */
package com.talvetra.doki.filter.program

import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.FilterMethodHelper
import com.talvetra.doki.filter.basic.BasicElementsProgram
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.LandMarksEntity

/**
 * 唇色滤镜
 */
class LipStickProgram : BasicElementsProgram(FaceTriangulation.getTriangulation(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.lips!!,
        false),4 ,2), SingleFaceParameterInterface, IntensityInterface {

  /**
   * Uniform names; each must match a uniform declared in getSubFrameShader, otherwise
   * glGetUniformLocation returns -1 and the value set on it is ignored by GL.
   */
  private val INTENSITY = "intensity"
  private val LUTDIMENSION = "LUTDimension"
  private val WIDTH = "width"
  private val HEIGHT = "height"
  private val BLEND = "blend"
  private val BLENDMODE = "blendMode"

  /**
   * Must be non-null before passShaderDrawParams runs, which isDrawable checks.
   */
  private var mfaceParameter: FaceParameter? = null

  /**
   * Scales the LUT strength, multiplied by 0.8 in the shader, and also the mix toward the
   * overlay-blended color.
   */
  private var mIntensity = 0.0f
  private var mIntensityHandle = 0

  /**
   * Edge length of the LUT cube, derived in setDrawableData from the lookup image size.
   */
  private var mLUTDimension = 0
  private var mLUTDimensionHandle = 0

  private var mDrawableWidth = 0.0f
  private var mWidthHandle = 0

  private var mDrawableHeight = 0.0f
  private var mHeightHandle = 0

  /**
   * 1.0 turns on the overlay pass in the shader and 0.0 skips it; the shader tests blend == 1.0,
   * so only these two values are ever set.
   */
  private var mBlend = 0.0f
  private var mBlendHandle = 0

  /**
   * 0 is normal, 1 multiply and 2 overlay, as mapped by changeBlendMode.
   */
  private var mBlendMode = 0
  private var mBlendModeHandle = 0

  override fun setFaceParameter(faceParameter: FaceParameter) {
    this.mfaceParameter = faceParameter
  }

  override fun setIntensityValue(intensity: Float) {
    mIntensity = intensity
  }

  /**
   * Paths and GL texture ids of the mask, lookup and overlay images; a texture id of 0 means not
   * created yet, and each change flag tells initTexture to re-upload that image into its existing
   * texture.
   */
  private var path_lip: String?=null
  private var path_lookup: String?=null
  private var path_blend: String?=null
  private var texture_lipStick = 0
  private var changeLipStick = false
  private var texture_lookup = 0
  private var changeLookup = false
  private var texture_blend = 0
  private var changeBlend = false

  /**
   * Only paths that differ from the stored ones are marked changed, so passing the same paths
   * every frame causes no re-decoding; for example, a new path_lip with the same path_lookup sets
   * only changeLipStick. mBlend becomes 1.0 only for a non-null, non-empty blend path, and 0.0 for
   * null or empty.
   */
  fun setTexture(path_lip : String?, path_lookup: String?, path_blend: String?) {
    if (path_lip != this.path_lip) {
      this.path_lip = path_lip
      changeLipStick = true
    }
    if (path_lookup != this.path_lookup) {
      this.path_lookup = path_lookup
      changeLookup = true
    }
    if (path_blend != this.path_blend) {
      this.path_blend = path_blend
      changeBlend = true
    }
    // 有叠加图时才开启叠加
    mBlend = if (path_blend?.isEmpty() != false) 0.0f else 1.0f
  }

  /**
   * The overlay image is optional, while the mask path, the lookup path and a face parameter are
   * all required.
   */
  override fun isDrawable(): Boolean {
    return mfaceParameter != null && path_lip?.isEmpty() == false && path_lookup?.isEmpty() == false
  }

  /**
   * Must run after the program is linked, since every handle is looked up on programHandle.
   */
  override fun initShaderHandles() {
    super.initShaderHandles()
    mIntensityHandle = GLES20.glGetUniformLocation(this.programHandle, INTENSITY)
    mLUTDimensionHandle = GLES20.glGetUniformLocation(this.programHandle, LUTDIMENSION)
    mWidthHandle = GLES20.glGetUniformLocation(this.programHandle, WIDTH)
    mHeightHandle = GLES20.glGetUniformLocation(this.programHandle, HEIGHT)
    mBlendHandle = GLES20.glGetUniformLocation(this.programHandle, BLEND)
    mBlendModeHandle = GLES20.glGetUniformLocation(this.programHandle, BLENDMODE)
  }

  /**
   * Sampler 0 is the frame, 1 the lip mask, 2 the LUT and 3 the overlay image, matching the
   * registration order in passShaderDrawParams; mask and overlay use the second coordinate set.
   * The shading term color-burns blue onto green and then burns that result onto itself, and the
   * mask is scaled by one minus it, so less lip color is applied where the term is high. With
   * blend on, the blended result is mixed back by intensity.
   */
  override fun getSubFrameShader(): String {
    return  "precision highp float;\n" +
            "uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}0;\n" +
            "uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}1;\n" +
            "uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}2;\n" +
            "uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}3;\n" +
            "varying vec2 ${BasicProgram.VARYING_TEXCOORD}0;\n" +
            "varying vec2 ${BasicProgram.VARYING_TEXCOORD}1;\n" +
            "uniform float intensity;\n" +
            "uniform int LUTDimension;\n" +
            "uniform float width;\n" +
            "uniform float height;\n" +
            "uniform float blend;\n" +
            "uniform int blendMode;\n" +
            "\n" +
            FilterMethodHelper.colorLookup2DSquareLUT() +
            "\n" +
            FilterMethodHelper.unpremultiply() +
            "\n" +
            FilterMethodHelper.premultiply() +
            "\n" +
            FilterMethodHelper.normalBlend() +
            "\n" +
            FilterMethodHelper.blendBaseAlpha() +
            "\n" +
            FilterMethodHelper.multiplyBlend() +
            "\n" +
            FilterMethodHelper.overlayBlendSingleChannel() +
            "\n" +
            FilterMethodHelper.overlayBlend() +
            "\n" +
            FilterMethodHelper.colorBurnBlendSingleChannel() +
            "\n" +
            FilterMethodHelper.colorBurnBlend() +
            "\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(${BasicProgram.UNIFORM_TEXTUREBASE}0, ${BasicProgram.VARYING_TEXCOORD}0);\n" +
            "    vec4 mask = texture2D(${BasicProgram.UNIFORM_TEXTUREBASE}1, ${BasicProgram.VARYING_TEXCOORD}1);\n" +
            "    vec4 lipColor = colorLookup2DSquareLUT(color, LUTDimension, intensity * 0.8, ${BasicProgram.UNIFORM_TEXTUREBASE}2, width, height);\n" +
            "    vec4 gbColorBurn = colorBurnBlend(vec4(vec3(color.g), 1.0), vec4(vec3(color.b), 1.0));\n" +
            "    gbColorBurn = colorBurnBlend(gbColorBurn, gbColorBurn);\n" +
            "    vec4 lipStickColor = mix(color, lipColor, clamp(mask.r * (1.0 - gbColorBurn.r), 0.0, 1.0));\n" +
            "    if (blend == 1.0) {\n" +
            "        vec4 uCf = texture2D(${BasicProgram.UNIFORM_TEXTUREBASE}3, ${BasicProgram.VARYING_TEXCOORD}1);\n" +
            "        vec4 blendedColor;\n" +
            "        if (blendMode == 1) {\n" +
            "            blendedColor = multiplyBlend(lipStickColor, uCf);\n" +
            "        } else if (blendMode == 2) {\n" +
            "            blendedColor = overlayBlend(lipStickColor, uCf);\n" +
            "        } else {\n" +
            "            blendedColor = normalBlend(lipStickColor, uCf);\n" +
            "        }\n" +
            "        lipStickColor = mix(lipStickColor, blendedColor, intensity);\n" +
            "    }\n" +
            "    gl_FragColor = lipStickColor;\n" +
            "}"
  }

  /**
   * Runs on the GL thread during drawing. Each image is decoded only when its path is non-empty
   * and its texture is missing or marked changed; an existing texture id is reused through
   * loadDataToTexture instead of being deleted and recreated. Only the lookup image updates the
   * width, height and LUT dimension.
   */
  private fun initTexture() {
    if(!TextUtils.isEmpty(path_lookup) && (texture_lookup == 0 || changeLookup)) {
      val info = MMFrameInfo()
      ImageUtils.decodeMMCVImage(info, path_lookup)
      if (texture_lookup != 0) {
        TextureHelper.loadDataToTexture(texture_lookup, info)
      } else {
        texture_lookup = TextureHelper.bitmapToTexture(info)
      }
      setDrawableData(info.width.toFloat(), info.height.toFloat())
      changeLookup = false
    }
    if(!TextUtils.isEmpty(path_lip) && (texture_lipStick == 0 || changeLipStick)) {
      val info = MMFrameInfo()
      ImageUtils.decodeMMCVImage(info, path_lip)
      if (texture_lipStick != 0) {
        TextureHelper.loadDataToTexture(texture_lipStick, info)
      } else {
        texture_lipStick = TextureHelper.bitmapToTexture(info)
      }
      changeLipStick = false
    }
    if(!TextUtils.isEmpty(path_blend) && (texture_blend == 0 || changeBlend)) {
      val info = MMFrameInfo()
      ImageUtils.decodeMMCVImage(info, path_blend)
      if (texture_blend != 0) {
        TextureHelper.loadDataToTexture(texture_blend, info)
      } else {
        texture_blend = TextureHelper.bitmapToTexture(info)
      }
      changeBlend = false
    }

  }

  /**
   * initTexture runs first so the ids registered below are already set on the first drawn frame.
   * Three coordinate sets follow in order: the face's vertex coordinates, its landmark points and
   * the template landmarks of the 137-point model; the four textures are then registered in
   * sampler order.
   */
  override fun passShaderDrawParams() {
    super.passShaderDrawParams()
    this.initTexture()
    this.clearTris()
    val pointVertexCoord137 =this.mfaceParameter!!.pointVertexCoord137!!
    this.registerTriLocation(pointVertexCoord137)
    val pointLandMark137 = this.mfaceParameter!!.pointLandMark137!!
    this.registerTriLocation(pointLandMark137)
    val sourceLandmark: LandMarksEntity? = FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)
    val landmarks = sourceLandmark!!.landmarks!!
    this.registerTriLocation(landmarks)
    this.clearTextures()
    this.registerTextureLocation(texture_in)
    this.registerTextureLocation(texture_lipStick)
    this.registerTextureLocation(texture_lookup)
    this.registerTextureLocation(texture_blend)
  }

  /**
   * The LUT size and width and height sent here come from the last loaded lookup image, not from
   * the current frame.
   */
  override fun passShaderValues() {
    super.passShaderValues()
    GLES20.glUniform1f(mIntensityHandle, mIntensity)
    GLES20.glUniform1i(mLUTDimensionHandle, mLUTDimension)
    GLES20.glUniform1f(mWidthHandle, mDrawableWidth)
    GLES20.glUniform1f(mHeightHandle, mDrawableHeight)
    GLES20.glUniform1f(mBlendHandle, mBlend)
    GLES20.glUniform1i(mBlendModeHandle, mBlendMode)
  }

  /**
   * The dimension is the rounded cube root of the pixel count: a 512x512 lookup has 262144 pixels
   * and gives 64, while a 64x64 image gives 16.
   */
  fun setDrawableData( width : Float, height: Float) {
    mDrawableWidth = width
    mDrawableHeight = height
    mLUTDimension = Math.round(Math.pow((width * height).toDouble(), 1.0 / 3.0)).toInt()
  }

  /**
   * Matching is case-sensitive, so any other string, including "multiply", falls back to normal
   * blend (0).
   */
  fun changeBlendMode(mode : String) {
    mBlendMode = if (TextUtils.equals(mode, "Multiply")) {
      1
    } else if (TextUtils.equals(mode, "Overlay")) {
      2
    } else {
      0
    }
  }

  /**
   * Ids are reset to 0 so a later draw would create the textures again in initTexture.
   */
  override fun destroy() {
    super.destroy()
    if(texture_lookup != 0) {
      GLES20.glDeleteTextures(1, intArrayOf(texture_lookup),0)
      texture_lookup = 0
    }
    if(texture_blend != 0) {
      GLES20.glDeleteTextures(1, intArrayOf(texture_blend),0)
      texture_blend = 0
    }
    if(texture_lipStick != 0) {
      GLES20.glDeleteTextures(1, intArrayOf(texture_lipStick), 0)
      texture_lipStick = 0
    }
  }
}
