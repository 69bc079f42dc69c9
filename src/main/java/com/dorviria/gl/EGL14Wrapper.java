/*
 * Each create method runs the same steps. init picks the default display and an RGBA8888 ES 2
 * config, and createContext makes a context that shares objects with the given one. A surface of
 * the chosen kind is then made. mEGLContext is public so another wrapper can pass it in as the
 * shared context. makeCurrent, swapBuffer and setPresentationTime act on the stored display and
 * surface, and releaseEgl puts all three fields back to their EGL_NO values.
 */
package com.dorviria.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * One EGL14 context with one surface: a 1x1 pbuffer (the "dummy" context the others share), a
 * window surface for the screen, or a codec's input surface (recordable config).
 */
public class EGL14Wrapper {

    public EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    private EGLConfig init(boolean recordable) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Writes the major and minor EGL version into version[0] and version[1]; failure throws
        // instead of returning.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("eglInitialize failed");
        }
        // Without recordable, the list ends at the first EGL_NONE and the 1 after it is never
        // read. With recordable, that pair asks for a config that a codec input surface accepts.
        int[] attrs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                recordable ? EGLExt.EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only the first matching config is taken.
        if (!EGL14.eglChooseConfig(display, attrs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new IllegalStateException("no EGL config");
        }
        return configs[0];
    }

    private void createContext(EGLConfig config, EGLContext shared) {
        int[] attrs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // A null shared context becomes EGL_NO_CONTEXT, meaning no sharing.
        mEGLContext = EGL14.eglCreateContext(display, config, shared == null ? EGL14.EGL_NO_CONTEXT : shared, attrs, 0);
        if (mEGLContext == null || mEGLContext == EGL14.EGL_NO_CONTEXT) {
            throw new IllegalStateException("eglCreateContext failed");
        }
    }

    public void createDummyScreenEgl() {
        EGLConfig config = init(false);
        createContext(config, null);
        int[] attrs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        // The 1x1 pbuffer lets the context be made current without any window.
        surface = EGL14.eglCreatePbufferSurface(display, config, attrs, 0);
    }

    /**
     * @param windowSurface a Surface, SurfaceTexture or SurfaceHolder
     */
    public void createScreenEgl(EGLContext shared, Object windowSurface) {
        EGLConfig config = init(false);
        createContext(config, shared);
        surface = EGL14.eglCreateWindowSurface(display, config, windowSurface, new int[]{EGL14.EGL_NONE}, 0);
    }

    public void createMediaCodecEgl(EGLContext shared, Surface codecSurface) {
        EGLConfig config = init(true);
        createContext(config, shared);
        surface = EGL14.eglCreateWindowSurface(display, config, codecSurface, new int[]{EGL14.EGL_NONE}, 0);
    }

    public boolean makeCurrent() {
        return EGL14.eglMakeCurrent(display, surface, surface, mEGLContext);
    }

    public void setPresentationTime(long nanos) {
        // Sets the timestamp, in nanoseconds, for the next swapBuffer on a codec surface.
        EGLExt.eglPresentationTimeANDROID(display, surface, nanos);
    }

    public boolean swapBuffer() {
        return EGL14.eglSwapBuffers(display, surface);
    }

    public void releaseEgl() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // Unbinds first, so the surface and context are no longer current when they are
            // destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (mEGLContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, mEGLContext);
            }
        }
        surface = EGL14.EGL_NO_SURFACE;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        display = EGL14.EGL_NO_DISPLAY;
    }
}
