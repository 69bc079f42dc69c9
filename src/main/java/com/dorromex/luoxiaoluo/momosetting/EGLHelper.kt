/*
 * Holds one EGL display, config and context, shared through the lazy instance. init() must run
 * before genEglSurface, because the window surface is built from the chosen config. Per
 * SurfaceHolder, a caller creates a window surface, makes it current to draw, swaps buffers to
 * show each frame, and calls destroySurface, which unbinds the context before destroying the
 * surface.
 */
package com.dorromex.luoxiaoluo.momosetting

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.view.SurfaceHolder

/**
 * One EGL (GLES 2) context for drawing the beauty preview onto the screen surface.
 */
class EGLHelper private constructor() {
    private var display: EGLDisplay? = EGL14.EGL_NO_DISPLAY
    private var context: EGLContext? = EGL14.EGL_NO_CONTEXT
    private var config: EGLConfig? = null

    /** Sets up the display and context; nothing happens when they already exist. */
    fun init() {
        // Both must be set for init to be skipped, so a call that got a display but no context
        // runs again from the start.
        if (display != EGL14.EGL_NO_DISPLAY && context != EGL14.EGL_NO_CONTEXT) return
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        // The version array receives the major number at index 0 and the minor at index 1.
        if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw IllegalStateException("eglInitialize failed")
        }
        val attributes = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        // Asks for at most one 8-bit RGBA config usable with GLES 2; count[0] of 0 means no config
        // matched.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw IllegalStateException("eglChooseConfig failed")
        }
        config = configs[0]
        context = EGL14.eglCreateContext(
            display, config, EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0
        )
    }

    fun genEglSurface(holder: SurfaceHolder): EGLSurface {
        return EGL14.eglCreateWindowSurface(display, config, holder.surface, intArrayOf(EGL14.EGL_NONE), 0)
    }

    fun makeCurrent(surface: EGLSurface?) {
        // Binds the same surface for drawing and reading, so GL calls on this thread then draw
        // into it.
        EGL14.eglMakeCurrent(display, surface, surface, context)
    }

    fun swapBuffers(surface: EGLSurface?) {
        EGL14.eglSwapBuffers(display, surface)
    }

    fun destroySurface(surface: EGLSurface?) {
        // Unbinding first keeps the surface from being current when it is destroyed. Afterwards no
        // surface is bound until makeCurrent runs again.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        if (surface != null) EGL14.eglDestroySurface(display, surface)
    }

    companion object {
        val instance: EGLHelper by lazy { EGLHelper() }
    }
}
