/*
 * Level ids; GestureMask.levelToMask maps each to a module mask, and -1 to 0.
 */
package com.mm.beauty.level

enum class BeautyLevel(val value: Int) {
    LEVEL_DEFAULT(-1),
    LEVEL_BASIC(11),
    LEVEL_ADVANCED_FILTER(12),
    LEVEL_ADVANCED_STICKER(13),
    LEVEL_SUPREME_MICRO(14),
    LEVEL_SUPREME_PROPS(15)
}
