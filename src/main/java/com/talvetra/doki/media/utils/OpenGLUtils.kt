package com.talvetra.doki.media.utils

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

/**
 * GL helpers of the doki programs: building a program, binding a texture to a unit and keeping
 * direct buffers filled with the latest coordinates.
 */
object OpenGLUtils {

    /** Compiles and links the two shaders; 0 when either fails. */
    @JvmStatic
    fun createProgram(vertexSource: String, fragmentSource: String): Int {
        val vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        if (vertex == 0) return 0
        val fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        if (fragment == 0) {
            GLES20.glDeleteShader(vertex)
            return 0
        }
        var program = GLES20.glCreateProgram()
        if (program != 0) {
            GLES20.glAttachShader(program, vertex)
            GLES20.glAttachShader(program, fragment)
            GLES20.glLinkProgram(program)
            val status = IntArray(1)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
            if (status[0] != GLES20.GL_TRUE) {
                GLES20.glDeleteProgram(program)
                program = 0
            }
        }
        GLES20.glDeleteShader(vertex)
        GLES20.glDeleteShader(fragment)
        return program
    }

    private fun loadShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        if (shader == 0) return 0
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    /** Binds [texture] to texture unit [unit] and points the sampler [handle] at it. */
    @JvmStatic
    fun bindTexture(unit: Int, handle: Int, texture: Int) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glUniform1i(handle, unit)
    }

    /** Copies [data] into [buffer], making a new direct buffer when it is missing or too small. */
    @JvmStatic
    fun updateFloatBuffer(buffer: FloatBuffer?, data: FloatArray): FloatBuffer {
        val target = if (buffer == null || buffer.capacity() < data.size) {
            ByteBuffer.allocateDirect(data.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        } else buffer
        target.clear()
        target.put(data)
        target.position(0)
        target.limit(data.size)
        return target
    }

    @JvmStatic
    fun updateShortBuffer(buffer: ShortBuffer?, data: ShortArray): ShortBuffer {
        val target = if (buffer == null || buffer.capacity() < data.size) {
            ByteBuffer.allocateDirect(data.size * 2).order(ByteOrder.nativeOrder()).asShortBuffer()
        } else buffer
        target.clear()
        target.put(data)
        target.position(0)
        target.limit(data.size)
        return target
    }
}
