package com.galravan.beauty.module.sticker

/**
 * Where a gesture was found in the frame.
 */
class DetectRect(var left: Float = 0f, var top: Float = 0f, var right: Float = 0f, var bottom: Float = 0f)
