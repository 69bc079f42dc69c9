/*
 * Volatile level starting at LEVEL_DEFAULT (-1). setLevel takes effect only while the level is
 * still -1, so only the first set sticks.
 */
package com.mm.beauty.level

/**
 *  level holder
 */
open class LevelHolder  {
    @Volatile
    @JvmField
    var level = BeautyLevel.LEVEL_DEFAULT.value


    fun setLevel(level: Int) {
        if (this.level != BeautyLevel.LEVEL_DEFAULT.value) {
            return
        }
        this.level = level
    }
}
