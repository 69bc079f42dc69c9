/*
 * Chains four eye-shadow filters in series, so each filter's output is the next one's input and
 * the last feeds the group's output. That lets up to four eye-shadow images stack. faceParameter,
 * isDraw and intensity go to all four, while changeImage sets the image, mode and lookup type for
 * one filter only.
 */
package com.talvetra.doki.filter.makeup.normal

import com.talvetra.doki.media.entity.FaceParameter
import project.android.imageprocessing.filter.BasicFilter
import project.android.imageprocessing.filter.GroupFilter

/**
 * 眼影渲染组合filter
 * 串联四个EyesAreaBlendFilter
 */
class EyesAreaBlendGroupFilter : GroupFilter() {

  var faceParameter: FaceParameter? = null
    set(value) {
      field = value
      filter0.faceParameter = field
      filter1.faceParameter = field
      filter2.faceParameter = field
      filter3.faceParameter = field
    }

  var isDraw = false
    set(value) {
      field = value
      filter0.isDraw = field
      filter1.isDraw = field
      filter2.isDraw = field
      filter3.isDraw = field
    }

  private val filter0: EyesAreaBlendFilter = EyesAreaBlendFilter()
  private val filter1: EyesAreaBlendFilter = EyesAreaBlendFilter()
  private val filter2: EyesAreaBlendFilter = EyesAreaBlendFilter()
  private val filter3: EyesAreaBlendFilter = EyesAreaBlendFilter()

  /**
   * filter0 is the group's entry point and filter3 its exit, matching the addTarget chain filter0
   * to filter1 to filter2 to filter3.
   */
  init {
    filter0.addTarget(filter1)
    filter1.addTarget(filter2)
    filter2.addTarget(filter3)
    filter3.addTarget(this)
    this.registerInitialFilter(filter0)
    this.registerFilter(filter1)
    this.registerFilter(filter2)
    this.registerTerminalFilter(filter3)
  }

  /**
   * index picks the filter in the chain; values outside 0 to 3 are ignored.
   */
  fun changeImage(index: Int, path: String, mode: String, type: String) {
    when (index) {
      0 -> filter0.changeImage(path, mode, type)
      1 -> filter1.changeImage(path, mode, type)
      2 -> filter2.changeImage(path, mode, type)
      3 -> filter3.changeImage(path, mode, type)
    }
  }

  /**
   * All four layers share one intensity.
   */
  fun changeEyesAreaValue(value: Float) {
    filter0.changeEyesAreaValue(value)
    filter1.changeEyesAreaValue(value)
    filter2.changeEyesAreaValue(value)
    filter3.changeEyesAreaValue(value)
  }

}
