package com.galravan.beauty.module.beauty

import com.galravan.beauty.module.IModule

/**
 * The beauty module: skin and face shape values by type.
 */
interface IBeautyModule : IModule {
    fun setValue(type: SimpleBeautyType, value: Float)
}
