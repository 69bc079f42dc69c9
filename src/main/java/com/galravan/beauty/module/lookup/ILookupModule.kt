/*
 * A chain module whose filter effect is chosen by path, with an intensity that FloatRange marks as
 * 0 to 1 but does not enforce.
 */
package com.galravan.beauty.module.lookup

import androidx.annotation.FloatRange
import com.galravan.beauty.module.IModule

interface ILookupModule : IModule {

    /**
     * 设置滤镜效果
     *
     * @param path
     */
    fun setEffect(path: String)


    /**
     * 设置滤镜强度
     *
     * @param value
     */
    fun setIntensity(@FloatRange(from = 0.0, to = 1.0) value: Float)


    fun clear()
}
