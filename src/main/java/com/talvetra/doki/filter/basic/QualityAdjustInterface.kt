package com.talvetra.doki.filter.basic

import com.talvetra.doki.config.IQualityConfig

/**
 * Filters that apply the image adjustment settings.
 */
interface QualityAdjustInterface {
    fun setQualityAdjust(config: IQualityConfig)
}
