/*
 * Builds an EGL display, config, context and surface for GLES 2 drawing, then binds and presents
 * them. Each create method runs setUp to get a context, shared with the given one when passed, and
 * then attaches the matching surface. Callers then use makeCurrent before drawing, swapBuffer to
 * present, and releaseEgl to tear everything down. setUp overwrites the display and context
 * fields, so each wrapper holds one surface at a time.
 */
package com.core.glcore.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * One EGL (GLES 2) context with its surface: an off-screen one (to share its context), one on a
 * window or SurfaceTexture, or one on a MediaCodec input surface.
 */
public class EGL14Wrapper {
    /**
     * Public so that one wrapper's context can be passed as the shared context of another, letting
     * both use the same textures.
     */
    public EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public boolean createDummyScreenEgl() {
        return createDummyScreenEgl(EGL14.EGL_NO_CONTEXT);
    }

    public boolean createDummyScreenEgl(EGLContext shared) {
        EGLConfig config = setUp(shared, false);
        if (config == null) {
            return false;
        }
        surface = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        return surface != null && surface != EGL14.EGL_NO_SURFACE;
    }

    public boolean createScreenEgl(EGLContext shared, Object nativeWindow) {
        EGLConfig config = setUp(shared, false);
        if (config == null || nativeWindow == null) {
            return false;
        }
        surface = EGL14.eglCreateWindowSurface(display, config, nativeWindow, new int[]{EGL14.EGL_NONE}, 0);
        return surface != null && surface != EGL14.EGL_NO_SURFACE;
    }

    public boolean createMediaCodecEgl(EGLContext shared, Surface codecSurface) {
        // recordable true asks for a config with EGL_RECORDABLE_ANDROID, which a surface feeding a
        // video encoder needs.
        EGLConfig config = setUp(shared, true);
        if (config == null || codecSurface == null) {
            return false;
        }
        surface = EGL14.eglCreateWindowSurface(display, config, codecSurface, new int[]{EGL14.EGL_NONE}, 0);
        return surface != null && surface != EGL14.EGL_NO_SURFACE;
    }

    private EGLConfig setUp(EGLContext shared, boolean recordable) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the major version to index 0 and the minor version to index 1.
        int[] version = new int[2];
        if (display == null || display == EGL14.EGL_NO_DISPLAY
                || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            return null;
        }
        // Asks for 8 bits each of red, green, blue and alpha, renderable with GLES 2.
        int[] attributes = recordable
                ? new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE}
                : new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one matching config; a zero count means the device has none.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return null;
        }
        // A null shared context is treated as no sharing.
        mEGLContext = EGL14.eglCreateContext(display, configs[0], shared == null ? EGL14.EGL_NO_CONTEXT : shared,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // null signals failure to the create methods, which then return false without making a
        // surface.
        return mEGLContext == null || mEGLContext == EGL14.EGL_NO_CONTEXT ? null : configs[0];
    }

    public boolean makeCurrent() {
        // False before any create call and after releaseEgl, since display is EGL_NO_DISPLAY then.
        return display != EGL14.EGL_NO_DISPLAY && EGL14.eglMakeCurrent(display, surface, surface, mEGLContext);
    }

    public boolean swapBuffer() {
        return display != EGL14.EGL_NO_DISPLAY && EGL14.eglSwapBuffers(display, surface);
    }

    public void releaseEgl() {
        if (display == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        // Unbinds first, because EGL does not free a context or surface that is still current
        // until it is released from its thread.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
        }
        if (mEGLContext != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(display, mEGLContext);
        }
        surface = EGL14.EGL_NO_SURFACE;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        // Resetting display makes the next makeCurrent, swapBuffer or releaseEgl a no-op.
        display = EGL14.EGL_NO_DISPLAY;
    }
}
