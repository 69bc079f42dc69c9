/*
 * Holds the source and destination warp point arrays. equals and hashCode compare the arrays by
 * content, since a data class with array fields would otherwise compare them by reference.
 */
package com.talvetra.doki.filter.warp

import java.util.Arrays

data class WarpPoint(
        var srcPoints: FloatArray? = null,
        var dstPoint: FloatArray? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WarpPoint

        if (!Arrays.equals(srcPoints, other.srcPoints)) return false
        if (!Arrays.equals(dstPoint, other.dstPoint)) return false

        return true
    }

    override fun hashCode(): Int {
        // A null array counts as hash 0, matching Arrays.equals, which treats two nulls as equal.
        var result = srcPoints?.let { Arrays.hashCode(it) } ?: 0
        result = 31 * result + (dstPoint?.let { Arrays.hashCode(it) } ?: 0)
        return result
    }
}
