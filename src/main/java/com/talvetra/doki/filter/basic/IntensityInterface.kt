package com.talvetra.doki.filter.basic

/**
 * Filters and programs whose strength can be set, 0 (off) to 1 (full).
 */
interface IntensityInterface {
    fun setIntensityValue(intensity: Float)
}
