package com.dorromex.luoxiaoluo.momosetting

/**
 * Told once the beauty filter resources are in place.
 */
interface OnFilterResourcePrepareListener {
    fun onFilterReady()
}
