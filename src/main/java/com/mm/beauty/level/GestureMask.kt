/*
 * Defines module bits and per-gesture bits, and maps beauty levels to module masks. applyGestures
 * stores the gesture flags and intersects the current model level's mask with the requested
 * level's mask. It pushes the result into DefaultLevelHolder, PresetLoaderFactory and
 * MaskLoaderFactory. isGestureSupported checks a gesture name against the stored flags using the
 * map filled in init, so it depends on applyGestures having run first.
 */
package com.mm.beauty.level

import com.mm.beauty.beautyparams.DefaultLevelHolder
import com.mm.beauty.mask.MaskLoaderFactory
import com.mm.beauty.presetfilter.PresetLoaderFactory

/**
 *  Gesture support flags and the module masks of each level.
 */
object GestureMask {
    /**
     * Module bits, tested against a level by LevelFilteredApplier through hasFlag.
     */
    const val MODULE_BIT_0 = 1 shl 0
    const val MODULE_BIT_1 = 1 shl 1
    const val MODULE_BIT_2 = 1 shl 2
    const val MODULE_BIT_3 = 1 shl 3
    const val MODULE_BIT_4 = 1 shl 4
    const val MODULE_BIT_5 = 1 shl 5

    /**
     * One bit per gesture name, assigned in init.
     */
    const val FLAG_BIT_0 = 1 shl 0
    const val FLAG_BIT_1 = 1 shl 1
    const val FLAG_BIT_2 = 1 shl 2
    const val FLAG_BIT_3 = 1 shl 3
    const val FLAG_BIT_4 = 1 shl 4
    const val FLAG_BIT_5 = 1 shl 5
    const val FLAG_BIT_6 = 1 shl 6
    const val FLAG_BIT_7 = 1 shl 7
    const val FLAG_BIT_8 = 1 shl 8
    const val FLAG_BIT_9 = 1 shl 9
    const val FLAG_BIT_10 = 1 shl 10
    const val FLAG_BIT_11 = 1 shl 11
    const val FLAG_BIT_12 = 1 shl 12

    private val supportGestureMapLazy = lazy {
        val supportGestureMap = java.util.HashMap<String, Int>()
        supportGestureMap
    }
    @JvmField
    var gestureFlags = 0

    fun applyGestures(level: Int, gestureFlags: Int) {
        this.gestureFlags = gestureFlags

        // 获取当前 自定义等级
        val maskLevel: Int = levelToMask(BeautyLevelDelegate.getLevel())

        // 根据等级 演绎手势作用范围
        val gestureMaskIntersection: Int = maskLevel and levelToMask(level)
        // LevelHolder keeps only the first value set after -1, so later calls leave
        // DefaultLevelHolder unchanged.
        DefaultLevelHolder.setLevel(gestureMaskIntersection)

        // 执行后续改变作用范围操作.
        PresetLoaderFactory.setLevel(gestureMaskIntersection)
        MaskLoaderFactory.setLevel(gestureMaskIntersection)

    }

    /**
     * Unknown levels, including LEVEL_DEFAULT, map to 0, which zeroes any intersection.
     */
    fun levelToMask(level: Int): Int {
        return if (level == BeautyLevel.LEVEL_BASIC.value) {
            LEVEL_LEVEL_BASIC_MASK
        } else if (level == BeautyLevel.LEVEL_ADVANCED_FILTER.value) {
            LEVEL_ADVANCED_FILTER_MASK
        } else if (level == BeautyLevel.LEVEL_ADVANCED_STICKER.value) {
            LEVEL_ADVANCED_STICKER_MASK
        } else if (level == BeautyLevel.LEVEL_SUPREME_MICRO.value) {
            LEVEL_SUPREME_MICRO_MASK
        } else if (level == BeautyLevel.LEVEL_SUPREME_PROPS.value) {
            FLAG_ALL_LEVEL_MASK
        } else {
            0
        }
    }

    fun isGestureSupported(gesture: String): Boolean {
        val integer = SUPPORT_GESTURE_MAP[gesture]
        // Every bit in the entry must be set in gestureFlags, and unknown names give false. With
        // flags 5, heart and five are supported.
        return integer != null && (integer and gestureFlags) == integer
    }

    /**
     * True when every bit of mask is set in flag, and a mask of 0 always yields true. hasFlag(14,
     * 2) is true; hasFlag(10, 4) is false.
     */
    fun hasFlag(flag: Int, mask: Int): Boolean {
        return (mask and flag) == mask
    }

    const val FLAG_ALL_LEVEL_MASK: Int = 62
    const val LEVEL_LEVEL_BASIC_MASK: Int = 1
    const val LEVEL_ADVANCED_FILTER_MASK: Int = 10
    const val LEVEL_ADVANCED_STICKER_MASK: Int = 26
    const val LEVEL_SUPREME_MICRO_MASK: Int = 14

    /**
     * Declared above init, so the map exists when init fills it.
     */
    val SUPPORT_GESTURE_MAP: java.util.HashMap<String, Int> by supportGestureMapLazy

    init {
        SUPPORT_GESTURE_MAP["heart"] = FLAG_BIT_0
        SUPPORT_GESTURE_MAP["fingerheart"] = FLAG_BIT_1
        SUPPORT_GESTURE_MAP["five"] = FLAG_BIT_2
        SUPPORT_GESTURE_MAP["yeah"] = FLAG_BIT_3
        SUPPORT_GESTURE_MAP["one"] = FLAG_BIT_4
        SUPPORT_GESTURE_MAP["baoquan"] = FLAG_BIT_5
        SUPPORT_GESTURE_MAP["bainian"] = FLAG_BIT_6
        SUPPORT_GESTURE_MAP["eight"] = FLAG_BIT_7
        SUPPORT_GESTURE_MAP["zan"] = FLAG_BIT_8
        SUPPORT_GESTURE_MAP["fist"] = FLAG_BIT_9
        SUPPORT_GESTURE_MAP["ok"] = FLAG_BIT_10
        SUPPORT_GESTURE_MAP["call"] = FLAG_BIT_11
        SUPPORT_GESTURE_MAP["rock"] = FLAG_BIT_12
    }


}
