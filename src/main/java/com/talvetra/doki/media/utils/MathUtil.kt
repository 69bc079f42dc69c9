/*
 * Euclidean distance computed in double and narrowed to Float. For example, (0,0) and (3,4) give
 * 5.
 */
package com.talvetra.doki.media.utils

import android.graphics.PointF

/**
 * Small geometry helpers.
 */
object MathUtil {
    @JvmStatic
    fun distance(a: PointF, b: PointF): Float {
        val dx = a.x - b.x
        val dy = a.y - b.y
        return Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    }
}
