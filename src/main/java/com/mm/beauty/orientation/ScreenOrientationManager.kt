/*
 * A lazily created process-wide instance wraps an OrientationEventListener that rounds each sensor
 * angle to 0, 90, 180 or 270 and writes it into whichever OrientationState is bound. The
 * registered flag makes registerListener and unregisterListener act once each way. reset
 * unregisters and drops the instance, so the next getInstance builds a new one.
 */
package com.mm.beauty.orientation

import android.content.Context
import android.view.OrientationEventListener

/**
 * Follows the device orientation sensor and keeps the bound [OrientationState] at the nearest
 * multiple of 90 degrees. One shared instance; [reset] drops it.
 */
class ScreenOrientationManager private constructor(context: Context) {

    private var state: OrientationState? = null

    @Volatile
    var registered: Boolean = false
        private set

    /**
     * Prefers the application context, so the long-lived instance does not keep the Context it was
     * given.
     */
    private val listener = object : OrientationEventListener(context.applicationContext ?: context) {
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == ORIENTATION_UNKNOWN) return
            // Adding 45 rounds to the nearest quarter: 44 gives 89/90 = 0, so 0; 45 gives 1, so
            // 90; 350 gives 395/90 = 4, and % 4 turns that into 0.
            state?.rotation = ((orientation + 45) / 90 % 4) * 90
        }
    }

    fun bindOrientationState(state: OrientationState?) {
        this.state = state
    }

    fun registerListener() {
        // Where the device can't detect orientation, the sensor is never enabled, registered stays
        // false and a bound state keeps its last rotation.
        if (!registered && listener.canDetectOrientation()) {
            listener.enable()
            registered = true
        }
    }

    fun unregisterListener() {
        if (registered) {
            listener.disable()
            registered = false
        }
    }

    companion object {
        @Volatile
        private var instance: ScreenOrientationManager? = null

        @JvmStatic
        fun getInstance(context: Context): ScreenOrientationManager {
            // Double-checked locking; the context is used only when the instance is made, later
            // calls ignore theirs.
            return instance ?: synchronized(this) {
                instance ?: ScreenOrientationManager(context).also { instance = it }
            }
        }

        @JvmStatic
        fun reset() {
            synchronized(this) {
                instance?.unregisterListener()
                instance = null
            }
        }
    }
}
