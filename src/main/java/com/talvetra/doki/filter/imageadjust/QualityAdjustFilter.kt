/*
 * Applies a quality config to an image adjust filter, and turns the filter off when the config
 * holds neutral values.
 */
package com.talvetra.doki.filter.imageadjust

import com.talvetra.doki.config.IQualityConfig
import com.talvetra.doki.filter.basic.QualityAdjustInterface

import project.android.imageprocessing.filter.processing.ImageAdjustFilter

class QualityAdjustFilter : ImageAdjustFilter(), QualityAdjustInterface {

  override fun setQualityAdjust(config: IQualityConfig) {
    // Saturation 1, sharpening 1 and contrast 0 count as no change, so the filter is disabled and
    // its previous values are left as they were.
    if (config.saturation == 1.0f && config.sharpening == 1.0f && config.contrast == 0.0f) {
      this.enable = false
    } else {
      this.enable = true
      this.saturation = config.saturation
      this.sharpening = config.sharpening
      this.contrast = config.contrast
    }
  }

}
