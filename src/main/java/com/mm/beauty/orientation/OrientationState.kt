package com.mm.beauty.orientation

/**
 * How far the device is turned from its natural position: 0, 90, 180 or 270 degrees.
 */
class OrientationState {
    @Volatile
    var rotation: Int = 0
}
