/*
 * Contract for a sized render program that can draw and be destroyed.
 */
package com.talvetra.doki.filter.basic

interface AbsBasicProgram {
    var width : Int
    var height : Int

    fun setRenderSize(width : Int, height : Int)
    fun isDrawable() : Boolean
    fun drawFrame()
    fun destroy()
}
