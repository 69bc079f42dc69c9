/*
 * Equality is by cross-multiplication, so 16:9 equals 32:18 because 16*18 = 288 = 9*32. Both
 * divide to the same float, which keeps hashCode consistent with equals.
 */
package com.talvetra.doki.media.utils

/**
 * A ratio x:y of two sides, for example 16:9.
 */
class AspectRatio private constructor(val x: Int, val y: Int) {

    fun toFloat(): Float = x.toFloat() / y

    override fun equals(other: Any?): Boolean =
        other is AspectRatio && x * other.y == y * other.x

    override fun hashCode(): Int = toFloat().hashCode()

    override fun toString(): String = "$x:$y"

    companion object {
        @JvmStatic
        fun of(x: Int, y: Int): AspectRatio = AspectRatio(x, y)
    }
}
