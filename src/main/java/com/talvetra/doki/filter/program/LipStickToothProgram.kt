/*
 * Puts the original frame back inside a teeth mask when the mouth is open, so the filtered color
 * is replaced there by the unfiltered one. isDrawable judges openness each frame from landmark
 * distances; when it passes, passShaderDrawParams loads the mask once, registers the face
 * coordinates and the three textures, and the shader mixes the original frame in by the mask's red
 * channel. setFaceParameter and setPath must be called before drawing.
 */
package com.talvetra.doki.filter.program

import android.graphics.PointF
import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.filter.basic.BasicElementsProgram
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.SingleFaceParameterInterface
import com.talvetra.doki.media.FaceTriangulation
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.LandMarksEntity
import com.talvetra.doki.media.utils.MathUtil

/**
 * 唇色滤镜：张嘴时在牙齿区域还原原图颜色
 */
class LipStickToothProgram : BasicElementsProgram(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!,3,2), SingleFaceParameterInterface {

  /**
   * Set per frame; isDrawable returns false while this is null.
   */
  private var mFaceParameter: FaceParameter? = null
  private var mMaskTexture = 0
  private var mLipStickTexture = 0
  private var mMaskPath: String? = null
  private var mLipStickPath: String? = null

  override fun setFaceParameter(faceParameter: FaceParameter) {
    this.mFaceParameter = faceParameter
  }

  /**
   * Sets no change flag: once a texture exists, paths set here later are not loaded.
   */
  fun setPath(maskPath : String, lipStickPath: String) {
    this.mMaskPath = maskPath
    this.mLipStickPath = lipStickPath
  }

  /**
   * Each landmark is read as x at index i and y at i + 137, for example 42 and 179. Two outer
   * points give a reference length and two inner points the opening; the mouth counts as open when
   * the opening exceeds the reference divided by 5.2 and is also above 10. Example: a reference of
   * 104 gives a threshold of 20, so an opening of 25 draws and 15 does not, and an opening of 8
   * never draws.
   */
  override fun isDrawable(): Boolean {
    val isToothOpen: Boolean
    if (mFaceParameter == null || mMaskPath?.isEmpty() != false || mLipStickPath?.isEmpty() != false) {
      isToothOpen = false
    } else {
      val leftMouth = mFaceParameter!!.landMark137!![42]
      val rightMouth = mFaceParameter!!.landMark137!![179]
      val left = PointF(leftMouth,rightMouth)
      val topMouth = mFaceParameter!!.landMark137!![29]
      val bottomMouth = mFaceParameter!!.landMark137!![166]
      val top = PointF(topMouth,bottomMouth)
      val topInnerMouth = mFaceParameter!!.landMark137!![60]
      val bottomInnerMouth = mFaceParameter!!.landMark137!![197]
      val topInner = PointF(topInnerMouth,bottomInnerMouth)
      val bottomInnerTopMouth = mFaceParameter!!.landMark137!![52]
      val bottomInnerBottomMouth = mFaceParameter!!.landMark137!![189]
      val bottomInner = PointF(bottomInnerTopMouth,bottomInnerBottomMouth)
      val lengthOuther = MathUtil.distance(left, top)
      val lengthInner = MathUtil.distance(topInner, bottomInner)
      isToothOpen = lengthInner > lengthOuther / 5.2 && lengthInner > 10
    }
    return isToothOpen
  }

  /**
   * Sampler 0 holds the original frame, 1 the teeth mask and 2 the current input; the output is
   * the input where mask.r is 0 and the original where it is 1.
   */
  override fun getSubFrameShader(): String {
    return  "precision highp float;\n" +
            "uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}0;\n" +
            "uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}1;\n" +
            "uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}2;\n" +
            "varying vec2 ${BasicProgram.VARYING_TEXCOORD}0;\n" +
            "varying vec2 ${BasicProgram.VARYING_TEXCOORD}1;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(${BasicProgram.UNIFORM_TEXTUREBASE}0, ${BasicProgram.VARYING_TEXCOORD}0);\n" +
            "    vec4 mask = texture2D(${BasicProgram.UNIFORM_TEXTUREBASE}1, ${BasicProgram.VARYING_TEXCOORD}1);\n" +
            "    vec4 inputColor = texture2D(${BasicProgram.UNIFORM_TEXTUREBASE}2, ${BasicProgram.VARYING_TEXCOORD}0);\n" +
            "    gl_FragColor = mix(inputColor, color, mask.r);\n" +
            "}"
  }

  /**
   * Uses the teeth template landmarks rather than the lip ones, and registers textures in the
   * order the shader samples them.
   */
  override fun passShaderDrawParams() {
    super.passShaderDrawParams()
    this.initTexture()
    this.clearTris()
    val pointVertexCoord137 = mFaceParameter!!.pointVertexCoord137!!
    this.registerTriLocation(pointVertexCoord137)
    val pointLandMark137 = mFaceParameter!!.pointLandMark137!!
    this.registerTriLocation(pointLandMark137)
    val sourceLandmark: LandMarksEntity? = FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137_FOR_TEETH)
    val landmarks = sourceLandmark!!.landmarks!!
    this.registerTriLocation(landmarks)
    this.clearTextures()
    this.registerTextureLocation(texture_origin)
    this.registerTextureLocation(mMaskTexture)
    this.registerTextureLocation(texture_in)
  }

  override fun passShaderValues() {
    super.passShaderValues()
  }

  /**
   * Each image is decoded only while its texture id is 0, so a texture is created once and kept
   * until destroy.
   */
  private fun initTexture() {
    if (!TextUtils.isEmpty(mMaskPath) ) {
      if(mMaskTexture == 0) {
        val info =MMFrameInfo()
        ImageUtils.decodeMMCVImage(info, mMaskPath)
        if (mMaskTexture != 0) {
          TextureHelper.loadDataToTexture(mMaskTexture, info)
        } else {
          mMaskTexture = TextureHelper.bitmapToTexture(info)
        }
      }
    }

    if (!TextUtils.isEmpty(mLipStickPath)) {
      if (mLipStickTexture == 0) {
        val info = MMFrameInfo()
        ImageUtils.decodeMMCVImage(info, mLipStickPath)
        if (mLipStickTexture != 0) {
          TextureHelper.loadDataToTexture(mLipStickTexture, info)
        } else {
          mLipStickTexture = TextureHelper.bitmapToTexture(info)
        }
      }
    }
  }

  /**
   * Zeroes the ids so initTexture would load the images again on a later draw.
   */
  override fun destroy() {
    super.destroy()
    if(mMaskTexture != 0) {
      GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture),0)
      mMaskTexture = 0
    }
    if(mLipStickTexture != 0) {
      GLES20.glDeleteTextures(1, intArrayOf(mLipStickTexture),0)
      mLipStickTexture = 0
    }
  }
}
