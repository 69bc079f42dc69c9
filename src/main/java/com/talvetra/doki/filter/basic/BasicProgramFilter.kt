package com.talvetra.doki.filter.basic

import android.opengl.GLES20
import project.android.imageprocessing.GLFrameBuffer
import project.android.imageprocessing.filter.BasicFilter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A filter drawn by a list of programs, one pass each. Every pass starts from a copy of the
 * previous pass's result (the input frame for the first) and the program draws over it, so
 * programs that cover only part of the frame (a face mesh) keep the rest. Subclasses choose the
 * passes of a frame (adjustDrawProgram) and fill each program before it draws
 * (programPassShaderValues). Without programs to draw the input is copied unchanged.
 *
 * @param needOriginTexture when true every program also gets the filter's input as texture_origin
 */
open class BasicProgramFilter @JvmOverloads constructor(private val needOriginTexture: Boolean = false) :
    BasicFilter() {

    var programs: MutableList<AbsBasicProgram>? = CopyOnWriteArrayList()

    private val drawList = ArrayList<AbsBasicProgram>()
    private var passBuffers: Array<GLFrameBuffer?> = arrayOfNulls(2)

    fun addProgram(program: AbsBasicProgram) {
        if (programs == null) {
            programs = CopyOnWriteArrayList()
        }
        programs!!.add(program)
    }

    /** Destroys and drops every program. */
    fun clearProgram() {
        programs?.forEach { it.destroy() }
        programs?.clear()
    }

    open fun isDrawProgram(): Boolean = !programs.isNullOrEmpty()

    /** Lets a subclass change the passes of this frame; the list starts as a copy of [programs]. */
    open fun adjustDrawProgram(drawlist: MutableList<AbsBasicProgram>) {
    }

    /** Called before pass [index] draws with [program]. */
    open fun programPassShaderValues(program: BasicProgram, index: Int) {
    }

    override fun drawSub() {
        if (!isDrawProgram()) {
            super.drawSub()
            return
        }
        drawList.clear()
        programs?.let { drawList.addAll(it) }
        adjustDrawProgram(drawList)
        if (drawList.isEmpty()) {
            super.drawSub()
            return
        }
        val original = texture_in
        var input = texture_in
        val last = drawList.size - 1
        for ((index, program) in drawList.withIndex()) {
            val target = if (index == last) glFrameBuffer else passBuffer(index % 2)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.frameBuffer[0])
            GLES20.glViewport(0, 0, width, height)
            // the pass starts from the previous result
            texture_in = input
            super.drawSub()
            program.width = width
            program.height = height
            if (program is BasicProgram) {
                program.texture_in = input
                if (needOriginTexture) {
                    program.texture_origin = original
                    program.needOriginTexture = true
                }
                programPassShaderValues(program, index)
            } else if (program is MetaDataGroupProgram) {
                program.textureIn = input
                if (needOriginTexture) {
                    program.textureOrigin = original
                }
            }
            if (program.isDrawable()) {
                program.drawFrame()
            }
            input = target.texture_out[0]
        }
        texture_in = original
    }

    private fun passBuffer(slot: Int): GLFrameBuffer {
        var buffer = passBuffers[slot]
        if (buffer == null || buffer.frameBuffer == null || buffer.width != width || buffer.height != height) {
            buffer?.destoryBuffer()
            buffer = GLFrameBuffer(width, height)
            buffer.activityFrameBuffer(width, height)
            passBuffers[slot] = buffer
        }
        return buffer
    }

    override fun releaseFrameBuffer() {
        super.releaseFrameBuffer()
        for (i in passBuffers.indices) {
            passBuffers[i]?.destoryBuffer()
            passBuffers[i] = null
        }
    }

    override fun destroy() {
        super.destroy()
        programs?.forEach { it.destroy() }
        for (i in passBuffers.indices) {
            passBuffers[i]?.destoryBuffer()
            passBuffers[i] = null
        }
    }
}
