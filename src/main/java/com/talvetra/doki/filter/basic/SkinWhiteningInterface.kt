package com.talvetra.doki.filter.basic

/**
 * Skin whitening filters, whose strength is the face-warp "skin colour" value.
 */
interface SkinWhiteningInterface {
    fun setIntensity(intensity: Float)
}
