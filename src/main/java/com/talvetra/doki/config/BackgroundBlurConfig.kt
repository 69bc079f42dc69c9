package com.talvetra.doki.config

/**
 * Background blur settings: how strong, and which blur mode ("" = none).
 */
class BackgroundBlurConfig : IBackgroundBlurConfig {
    override var blurIntensity: Float = 0f
    override var blurMode: String = ""
}
