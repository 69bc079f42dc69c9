/*
 * Lets a filter receive a background-blur configuration.
 */
package com.talvetra.doki.filter.basic

import com.talvetra.doki.config.IBackgroundBlurConfig

interface BackgroundBlurInterface {
    fun setBackgroundBlurConfig(config: IBackgroundBlurConfig)
}
