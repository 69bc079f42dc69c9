/*
 * Draws one eye-shadow image over the input through an EyesAreaBlendProgram. changeImage only
 * records the eye-shadow path, the blend mode and a skin lookup path, and marks both as changed.
 * On each program pass, on the GL thread, the pending images are decoded into textures, the mode
 * is set, three triangle sets from faceArray137 are registered, and the input, eye-shadow and
 * lookup textures are bound as channels 0, 1 and 2. destroy frees both textures.
 */
package com.talvetra.doki.filter.makeup.normal

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.core.glcore.util.TextureHelper
import com.talvetra.doki.filter.FilterResourceLoadHelper
import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.BasicProgramFilter
import com.talvetra.doki.filter.program.EyesAreaBlendProgram
import com.talvetra.doki.media.constant.MakeupStyle
import com.talvetra.doki.media.entity.FaceParameter

/**
 * 眼影渲染filter
 */
class EyesAreaBlendFilter : BasicProgramFilter() {

  var faceParameter: FaceParameter? = null
  var isDraw = false

  private var mEyesAreaBlendTexture = 0
  private var mLookupTexture = 0

  private var changeEyesAreaPath = false  // 眼影图片是否变化
  private var changeLookupPath = false  // 肤色处理lookup图片是否变化

  private val key = MakeupStyle.MAKEUP_TYPE_EYE_BLEND

  private var mEyesAreaPath = ""  // 眼影图片路径
  private var mLookupPath = ""  // 肤色处理lookup图片路径
  private var mMode = ""  // 眼影模式

  private val mEyesAreaBlendProgram = EyesAreaBlendProgram()

  /**
   * Requires isDraw, a face, and an eye-blend layer whose value is above zero; a layer value of 0
   * or less returns false.
   */
  override fun isDrawProgram(): Boolean {
    if (!isDraw) return false
    val faceParameter = faceParameter ?: return false
    if (!faceParameter.makeUp.layers.containsKey(key)) {
      return false
    }
    val layer = faceParameter.makeUp.layers[key] ?: return false
    return !(layer!!.value <= 0)
  }

  init {
    addProgram(mEyesAreaBlendProgram)
  }

  /**
   * type "Light" picks lookup entry 1 and any other type picks entry 0, so "Light" needs at least
   * two entries. An empty list gives "", and initTexture then skips the lookup. Both images are
   * marked changed, so both are decoded again on the next pass.
   */
  fun changeImage(path: String, mode: String, type: String = "") {
    mEyesAreaPath = path
    mMode = mode
    val lookupFilterPathList = FilterResourceLoadHelper.loadEyesAreaResource()
    mLookupPath = if (lookupFilterPathList.isEmpty()) {
      ""
    } else {
      if (TextUtils.equals(type, "Light")) lookupFilterPathList[1] else lookupFilterPathList[0]
    }
    changeEyesAreaPath = true
    changeLookupPath = true
  }

  fun changeEyesAreaValue(value: Float) {
    mEyesAreaBlendProgram.setIntensityValue(value)
  }

  /**
   * Needs faceParameter and faceArray137 to be non-null with at least three entries, or the !! and
   * index calls throw.
   */
  override fun programPassShaderValues(program: BasicProgram, index: Int) {
    initTexture()
    //里面也是做GL调用的，不能放在GlThread之外
    mEyesAreaBlendProgram.setMode(mMode)

    //配置eyesAreaBlendProgram三角
    mEyesAreaBlendProgram.clearTris()
    mEyesAreaBlendProgram.registerTriLocation(faceParameter!!.faceArray137!![0])
    mEyesAreaBlendProgram.registerTriLocation(faceParameter!!.faceArray137!![1])
    mEyesAreaBlendProgram.registerTriLocation(faceParameter!!.faceArray137!![2])

    //配置Texture
    mEyesAreaBlendProgram.clearTextures()
    //通道0：输入图像
    mEyesAreaBlendProgram.registerTextureLocation(texture_in)
    //通道1：眼影图像
    mEyesAreaBlendProgram.registerTextureLocation(mEyesAreaBlendTexture)
    //通道2：取肌肤色lookup
    mEyesAreaBlendProgram.registerTextureLocation(mLookupTexture)

  }

  /**
   * A path is decoded only when it is set and either has no texture yet or has changed. An
   * existing texture id gets the new pixels, and otherwise a new texture is created. An empty path
   * keeps whatever texture is already bound.
   */
  private fun initTexture() {
    if (!TextUtils.isEmpty(mEyesAreaPath) && (mEyesAreaBlendTexture == 0 || changeEyesAreaPath)) {
      val decodeTmpFrame = MMFrameInfo()
      ImageUtils.decodeMMCVImage(decodeTmpFrame, mEyesAreaPath)
      if (mEyesAreaBlendTexture != 0) {
        TextureHelper.loadDataToTexture(mEyesAreaBlendTexture, decodeTmpFrame)
      } else {
        mEyesAreaBlendTexture = TextureHelper.bitmapToTexture(decodeTmpFrame)
      }
      changeEyesAreaPath = false
    }

    if (!TextUtils.isEmpty(mLookupPath) && (mLookupTexture == 0 || changeLookupPath)) {
      val decodeTmpFrame = MMFrameInfo()
      ImageUtils.decodeMMCVImage(decodeTmpFrame, mLookupPath)
      if (mLookupTexture != 0) {
        TextureHelper.loadDataToTexture(mLookupTexture, decodeTmpFrame)
      } else {
        mLookupTexture = TextureHelper.bitmapToTexture(decodeTmpFrame)
      }
      changeLookupPath = false
    }
  }

  /**
   * Zeroing the ids after deletion makes a later initTexture create new textures instead of
   * writing to deleted ones.
   */
  override fun destroy() {
    super.destroy()

    if (mEyesAreaBlendTexture != 0) {
      val textures = IntArray(1)
      textures[0] = mEyesAreaBlendTexture
      GLES20.glDeleteTextures(1, textures, 0)
      mEyesAreaBlendTexture = 0
    }


    if (mLookupTexture != 0) {
      val textures = IntArray(1)
      textures[0] = mLookupTexture
      GLES20.glDeleteTextures(1, textures, 0)
      mLookupTexture = 0
    }
  }
}
