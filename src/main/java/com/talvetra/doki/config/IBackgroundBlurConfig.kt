/*
 * Declares a readable, writable blur strength and a string blur mode.
 */
package com.talvetra.doki.config

interface IBackgroundBlurConfig {

    var blurIntensity:Float

    var blurMode:String
}
