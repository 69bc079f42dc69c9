/*
 * Chains face makeup rendering inside a group filter: a program filter draws the makeup and feeds
 * an eye sparkle filter, which is the group's terminal filter. Pupil and highlight value filters
 * and a glow mask filter are wired into the program filter. They run as extra initial filters only
 * while the makeup has a pupil layer or a lip stick layer whose value is above zero. Setting
 * faceParameter passes it to every face-aware filter and then works out again which of these
 * helpers run.
 */
package com.talvetra.doki.filter.makeup

import android.util.Log

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.doki.filter.makeup.normal.EyeSparkleFilter
import com.talvetra.doki.media.constant.MakeupStyle
import com.talvetra.doki.media.entity.FaceParameter
import com.talvetra.doki.media.entity.MakeUp
import com.talvetra.doki.media.entity.MakeupLayer

import project.android.imageprocessing.filter.GroupFilter
import project.android.imageprocessing.filter.colour.NormalFilter
import project.android.imageprocessing.input.GLTextureOutputRenderer

class CXFaceMakeupFilter : GroupFilter(), FaceDetectInterface {

  val normal = NormalFilter()
  val cxFaceMakeupFilter = CXFaceMakeupProgramFilter()
  val glowMaskFilter = GlowMaskFilter()
  val hightLightValueFilter = HightLightValueFilter()
  val pupilValueFilter = PupilValueFilter()
  var sharpenFilter = CXSharpenFilter(0.4f)
  val eyeSparkleFilter = EyeSparkleFilter()
  /**
   * These flags record whether the pupil and highlight helpers were active after the last
   * setMakeup call, so that the program filter is re-registered only when one of them changes.
   */
  var hasEye = false
  var hasLips = false
  var faceParameter: FaceParameter? = null
    set(value) {
      // The value is stored before the !! check, so a null value is kept in the field and then
      // throws.
      field = value
      cxFaceMakeupFilter.setFaceParameter(value!!)
      glowMaskFilter.faceParameter = value
      hightLightValueFilter.faceParameter = value
      pupilValueFilter.faceParameter = value
      eyeSparkleFilter.faceParameter = value
      setMakeup(value.makeUp)
      Log.d("MMEdiaSDK", "[CXFaceMakeupFilter set faceParameter] update faceparameter ")
    }


  override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
    cxFaceMakeupFilter.setMMCVInfo(mmcvInfo)
  }

  /**
   * The helpers are wired before any parameter arrives. The highlight value filter renders at 1x1
   * and the pupil value filter at 1x2, and the glow mask reads normal as its preview and the
   * highlight filter as its maximum.
   */
  init {
    hightLightValueFilter.setRenderSize(1, 1)
    glowMaskFilter.preView = normal
    glowMaskFilter.maxValue = hightLightValueFilter
    glowMaskFilter.addTarget(normal)

    pupilValueFilter.setRenderSize(1, 2)
    cxFaceMakeupFilter.glowMaskFilter = glowMaskFilter
    cxFaceMakeupFilter.pupilValue = pupilValueFilter
    cxFaceMakeupFilter.sharpenFilter = sharpenFilter
    cxFaceMakeupFilter.addTarget(eyeSparkleFilter)
    // The terminal filter targets the group itself, which hands the chain's output back to this
    // group.
    eyeSparkleFilter.addTarget(this)
    registerInitialFilter(cxFaceMakeupFilter)
    registerTerminalFilter(eyeSparkleFilter)
    Log.d("MMEdiaSDK", "[CXFaceMakeupFilter init] create CXFaceMakeupFilter")
  }

  private fun setMakeup(makeup: MakeUp) {
    Log.d("MMEdiaSDK", "[CXFaceMakeupFilter setMakeup] update make ")
    val layers: MutableMap<String, MakeupLayer> = makeup.layers
    var followPupil = false
    // A pupil layer counts only when its value is above zero. Otherwise the pupil filter is
    // removed from the initial filters and kept only as a registered filter.
    if (layers.containsKey(MakeupStyle.MAKEUP_TYPE_PUPIL) && layers[MakeupStyle.MAKEUP_TYPE_PUPIL]!!.value > 0) {
      if (!initialFilters.contains(pupilValueFilter)) {
        this.registerInitialFilter(pupilValueFilter)
      }
      followPupil = true
    } else {
      removeInitialFilter(pupilValueFilter)
      registerFilter(pupilValueFilter)
    }

    var followHighLight = false
    // The highlight and glow helpers follow the lip stick layer, and they are always added or
    // removed together.
    var highLightLayer = if (layers.containsKey(MakeupStyle.MAKEUP_TYPE_LIP_STICK)) {
      layers[MakeupStyle.MAKEUP_TYPE_LIP_STICK]!!
    } else {
      null
    }
    if (highLightLayer != null && highLightLayer.value > 0) {
      if (!initialFilters.contains(hightLightValueFilter)) {
        this.registerInitialFilter(hightLightValueFilter)
      }
      if (!initialFilters.contains(glowMaskFilter)) {
        this.registerInitialFilter(glowMaskFilter)
      }
      followHighLight = true
    } else {
      removeInitialFilter(hightLightValueFilter)
      removeInitialFilter(glowMaskFilter)
      registerFilter(hightLightValueFilter)
      registerFilter(glowMaskFilter)
    }

    if (layers.containsKey(MakeupStyle.MAKEUP_TYPE_FACE_BLEND)) {
    }

    // The program filter is removed and registered again only when a helper's state differs from
    // the stored flags, so it is re-added after the helper changes just made.
    if ((followPupil != hasEye) || (followHighLight != hasLips)) {
      removeInitialFilter(cxFaceMakeupFilter)
      registerInitialFilter(cxFaceMakeupFilter)
      hasEye = followPupil
      hasLips = followHighLight
    }
  }

  fun setIsCapturing(isCapturing: Boolean) {
    cxFaceMakeupFilter.isCapturing = isCapturing
  }

  override fun newTextureReady(texture: Int, source: GLTextureOutputRenderer?, newData: Boolean) {
    super.newTextureReady(texture, source, newData)
  }

  /**
   * sharpenFilter and normal are never registered with the group in this class, so they are
   * destroyed here on their own.
   */
  override fun destroy() {
    super.destroy()
    sharpenFilter.destroy()
    normal.destroy()
  }
}
