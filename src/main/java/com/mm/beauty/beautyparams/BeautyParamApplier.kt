/*
 * Contract for writing one named beauty param into FaceBeautyParams.
 */
package com.mm.beauty.beautyparams

import com.talvetra.doki.media.entity.FaceBeautyParams

interface BeautyParamApplier {
    // true: effective
    fun plus(params: FaceBeautyParams, id: String, param: Float): Boolean
}
