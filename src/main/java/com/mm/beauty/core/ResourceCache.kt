package com.mm.beauty.core

/**
 * Results kept between calls: whether the face detector was prepared (null until known).
 */
object ResourceCache {
    @Volatile
    @JvmStatic
    var detectorReady: Boolean? = null
}
