package com.dorromex.luoxiaoluo.utils

/**
 * Guards buttons against double taps: a click within MIN_DELAY_TIME of the last accepted one is
 * reported as fast.
 */
object ClickUtils {

    private const val MIN_DELAY_TIME = 1000L
    private var lastClickTime = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < MIN_DELAY_TIME) {
            return true
        }
        lastClickTime = now
        return false
    }
}
