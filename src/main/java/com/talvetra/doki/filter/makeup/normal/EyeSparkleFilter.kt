/*
 * Renders the eye-sparkle makeup layer through a single EyeSparkleProgram. Setting faceParameter
 * passes it to the program and takes the intensity from its eyeSparkle level. The filter draws
 * only while a makeup layer is attached and that level is above zero. The first passShaderValues
 * call that sees a layer loads the layer image and keeps its mask region in rectf; every program
 * pass then gives the program the current input texture.
 */
package com.talvetra.doki.filter.makeup.normal

import com.talvetra.doki.filter.basic.BasicProgram
import com.talvetra.doki.filter.basic.BasicProgramFilter
import com.talvetra.doki.filter.basic.IntensityInterface
import com.talvetra.doki.filter.program.EyeSparkleProgram
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.MakeupLayer
import java.io.File
import project.android.imageprocessing.input.GLTextureOutputRenderer

class EyeSparkleFilter : BasicProgramFilter(), IntensityInterface {

  private val eyeSparkleProgram: EyeSparkleProgram by lazy { EyeSparkleProgram() }

  /**
   * A non-null value also sets the intensity from its eyeSparkle level; null only clears the
   * program's reference and keeps the last intensity.
   */
  var faceParameter: FaceParameter? = null
    set(value) {
      field = value
      eyeSparkleProgram.faceParameter = value
      value?.let {
        setIntensityValue(it.xCameraWarpLevelParams.eyeSparkle)
      }
    }

  var rectf: FloatArray? = null

  var makeupLayer: MakeupLayer? = null

  init {
    eyeSparkleProgram.setDrawType(5);
    addProgram(eyeSparkleProgram)
  }

  /**
   * Becomes true after the first load in passShaderValues and is not reset here, so changing
   * makeupLayer later loads no new image or mask.
   */
  var init: Boolean = false

  /**
   * Draws only when a layer is set and the eyeSparkle level is positive; for example, a null
   * faceParameter counts as 0f and skips the draw.
   */
  override fun isDrawProgram(): Boolean {
    return makeupLayer != null
        && (faceParameter?.xCameraWarpLevelParams?.eyeSparkle ?: 0f) > 0
        && makeupLayer?.let {
      true
    } ?: false
  }

  override fun setIntensityValue(intensity: Float) {
    eyeSparkleProgram?.mIntensity = intensity
  }

  fun changeImage(url: String) {
    eyeSparkleProgram.setUrl(url)
  }

  override fun programPassShaderValues(program: BasicProgram, index: Int) {
    eyeSparkleProgram.texture_in = texture_in
  }

  override fun passShaderValues() {
    super.passShaderValues()
    // The layer needs metaData, a non-empty resourceNames and parameters.maskRegion, because each
    // !! throws when one is null.
    if (makeupLayer != null && !init) {
      // 只在首次渲染时加载图片资源
      changeImage(makeupLayer!!.path + File.separator + makeupLayer!!.metaData!!.resourceNames!![0])
      //更新rectf
      rectf = makeupLayer!!.metaData!!.parameters!!.maskRegion!!
      init = true
    }
  }

  override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
    super.newTextureReady(texture, source, newData)
  }

  override fun destroy() {
    super.destroy()
    this.faceParameter = null
  }

}
