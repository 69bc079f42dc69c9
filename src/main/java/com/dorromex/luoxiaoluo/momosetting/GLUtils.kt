/*
 * Creates the GL objects of the beauty preview: an external texture that a camera SurfaceTexture
 * can fill, and shader programs built from two source strings. createProgram compiles both shaders
 * through loadShader and then links them. Any failure comes back as 0, so callers such as
 * DirectDrawer and FBOHelper test for 0. Every call acts on the GL context that is current on the
 * calling thread.
 */
package com.dorromex.luoxiaoluo.momosetting

import android.opengl.GLES11Ext
import android.opengl.GLES20

/**
 * GL helpers of the beauty preview.
 */
object GLUtils {
    /** A new external (camera) texture for a SurfaceTexture. */
    @JvmStatic
    fun generateTexure(): Int {
        val tex = IntArray(1)
        // External OES textures take no mipmaps and only clamp-to-edge wrapping, so linear
        // filtering with edge clamping is the setting they can use.
        GLES20.glGenTextures(1, tex, 0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0])
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        return tex[0]
    }

    /** Compiles and links a program from two shader sources; 0 on failure. */
    @JvmStatic
    fun createProgram(vertexSource: String, fragmentSource: String): Int {
        val vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        val fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        // If either shader fails to compile, 0 comes back before any program object is made.
        if (vertex == 0 || fragment == 0) return 0
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertex)
        GLES20.glAttachShader(program, fragment)
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        // A linked program keeps what it needs, so both shaders are flagged for deletion here
        // whether or not linking worked.
        GLES20.glDeleteShader(vertex)
        GLES20.glDeleteShader(fragment)
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program)
            return 0
        }
        return program
    }

    private fun loadShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        if (shader == 0) return 0
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        // A zero status means the compile failed, so the shader is deleted and 0 is returned,
        // which createProgram treats as failure.
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }
}
