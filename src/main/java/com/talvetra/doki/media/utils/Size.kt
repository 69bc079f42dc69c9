package com.talvetra.doki.media.utils

/**
 * A width and height in pixels.
 */
data class Size(val width: Int, val height: Int)
