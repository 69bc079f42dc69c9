/*
 * Wraps a tone curve filter that keeps the red, green and blue curves as identity and lifts the
 * composite curve's point at 98 by 47 times intensity.
 */
package com.talvetra.doki.filter.makeup

import android.graphics.Point

class CXToneCurveWarpperFilter : CXToneCurveFilter(rgb, rgb, rgb, rgbCoposite) {

  var intensity: Float = 0f
    set(value) {

      // The curve is rebuilt only when the value changes. Intensity 1 maps 98 to 145, and 0.5
      // gives 98 + 23.5, truncated to 121.
      if (field != value) {
        val rgbCoposite = arrayOf(Point(0, 0), Point(98, (98 + 47 * value).toInt()), Point(255, 255))
        update(rgb, rgb, rgb, rgbCoposite)
      }
      field = value
    }

  override fun onDrawFrame() {
    super.onDrawFrame()
  }

  companion object {
    val rgb = arrayOf(
      Point(0, 0),
      Point(255, 255)
    )
    val rgbCoposite = arrayOf(
      Point(0, 0),
      Point(98, 98),
      Point(255, 255)
    )
  }
}
