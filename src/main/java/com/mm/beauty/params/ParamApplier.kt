package com.mm.beauty.params

import com.mm.beauty.beautyparams.BeautyParamApplier

/**
 * Applies a beauty value by id to a face's params (see [BeautyParamApplier]).
 */
typealias ParamApplier = BeautyParamApplier
