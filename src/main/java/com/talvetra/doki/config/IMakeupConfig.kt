/*
 * Declares the contract for loading makeup from a path, setting intensity, clearing it, and
 * exposing it.
 */
package com.talvetra.doki.config

import com.talvetra.doki.media.entity.MakeUp

interface IMakeupConfig {
    fun setMakeup(sourcePath: String)
    fun setMakeupIntensity(intensity: Float)
    fun clearMakeup()
    val makeup: MakeUp
}
