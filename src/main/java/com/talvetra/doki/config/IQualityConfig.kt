package com.talvetra.doki.config

/**
 * Image adjustment values: saturation and sharpening (1 = unchanged) and contrast.
 */
interface IQualityConfig {
    var saturation: Float
    var sharpening: Float
    var contrast: Float

    fun clearImageAdjust()
}
