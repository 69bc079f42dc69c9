/*
 * Holds image adjustments starting at saturation 1, sharpening 1 and contrast 0; clearImageAdjust
 * sets all three to 0.
 */
package com.talvetra.doki.config

class QualityConfig : IQualityConfig {

    override var saturation: Float = 1f


    override var sharpening: Float = 1f


    override var contrast: Float = 0f

    override fun clearImageAdjust() {
        saturation = 0f
        sharpening = 0f
        contrast = 0f
    }
}
