/*
 * The Builder collects settings, and createGLThread copies them into a new thread that the caller
 * then starts. Calls from other threads only change flags or the event queue under lock and wake
 * the thread with notifyAll. loop waits under that lock until there is an event, a lost surface to
 * release or a frame to draw, then does the work with the lock released. EGL objects are created
 * lazily by ensureSurface and torn down in run's finally block. framesDrawn and exited let
 * requestRenderAndWait and requestExitAndWait block callers until the thread catches up.
 */
package com.dorviria.gl;

import com.dorviria.widget.GLTextureView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Render thread of a window surface (a SurfaceTexture or Surface): it owns the EGL context,
 * creates the window surface once the surface exists, and calls the renderer to create, resize
 * and draw. Render mode 0 draws on request, 1 continuously. Events queued run on this thread
 * before the next frame.
 */
public class GLThread extends Thread {

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    public interface EGLContextFactory {
        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig);

        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
    }

    public interface EGLConfigChooser {
        EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
    }

    /**
     * An RGBA8888 config for the given GLES version, with a 16-bit depth buffer when asked.
     */
    public static class SimpleEGLConfigChooser implements EGLConfigChooser {
        private final boolean withDepthBuffer;
        private final int version;

        public SimpleEGLConfigChooser(boolean withDepthBuffer, int version) {
            this.withDepthBuffer = withDepthBuffer;
            this.version = version;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            return chooseComponents(egl, display, 8, 8, 8, 8, withDepthBuffer ? 16 : 0, 0, version);
        }
    }

    /**
     * Asks EGL for one config with at least the given sizes and takes the first one returned. If
     * none matches it throws, and on the render thread that ends loop through run's finally block.
     */
    public static EGLConfig chooseComponents(EGL10 egl, EGLDisplay display, int r, int g, int b, int a,
                                             int depth, int stencil, int version) {
        int renderable = version >= 3 ? 0x40 /* EGL_OPENGL_ES3_BIT_KHR */ : 4 /* EGL_OPENGL_ES2_BIT */;
        int[] spec = {EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b,
                EGL10.EGL_ALPHA_SIZE, a, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_RENDERABLE_TYPE, renderable, EGL10.EGL_NONE};
        int[] count = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        if (!egl.eglChooseConfig(display, spec, configs, 1, count) || count[0] == 0) {
            throw new IllegalArgumentException("no EGL config matches");
        }
        return configs[0];
    }

    public static class Builder {
        /**
         * Without any setters, the thread draws on request, wants a depth buffer and uses GLES 2.
         */
        private int renderMode = RENDERMODE_WHEN_DIRTY;
        private Object surface;
        private GLTextureView.IGLRender renderer;
        private EGLContextFactory contextFactory;
        private EGLConfigChooser configChooser;
        private boolean withDepth = true;
        private int version = 2;

        public Builder setRenderMode(int renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public Builder setSurface(Object surface) {
            this.surface = surface;
            return this;
        }

        public Builder setRenderer(GLTextureView.IGLRender renderer) {
            this.renderer = renderer;
            return this;
        }

        public Builder setEglContextFactory(EGLContextFactory factory) {
            this.contextFactory = factory;
            return this;
        }

        public Builder setEGLConfigChooser(boolean withDepthBuffer) {
            this.withDepth = withDepthBuffer;
            return this;
        }

        public Builder setEGLConfigChooser(EGLConfigChooser chooser) {
            this.configChooser = chooser;
            return this;
        }

        public Builder setEGLContextClientVersion(int version) {
            this.version = version;
            return this;
        }

        public GLThread createGLThread() {
            GLThread thread = new GLThread();
            thread.renderMode = renderMode;
            thread.surface = surface;
            thread.renderer = renderer;
            thread.version = version;
            thread.contextFactory = contextFactory;
            // An explicitly given chooser wins; setEGLConfigChooser(boolean) and the version only
            // shape the fallback.
            thread.configChooser = configChooser != null ? configChooser : new SimpleEGLConfigChooser(withDepth, version);
            return thread;
        }
    }

    private final Object lock = new Object();
    private final List<Runnable> events = new ArrayList<>();
    private int renderMode;
    private int version;
    private Object surface;
    private GLTextureView.IGLRender renderer;
    private EGLContextFactory contextFactory;
    private EGLConfigChooser configChooser;

    // guarded by lock
    private boolean hasSurface;
    private boolean paused;
    private boolean exitRequested;
    private boolean exited;
    /**
     * Both start true, so the first pass that has a surface and a size draws at once.
     */
    private boolean renderRequested = true;
    private boolean sizeChanged = true;
    private int width;
    private int height;
    /**
     * Counts passes through the swap; requestRenderAndWait compares it against a target.
     */
    private long framesDrawn;

    /**
     * The display, config, context and surface are used only on this thread, in loop, run and
     * their helpers.
     */
    private EGL10 egl;
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context;
    private EGLSurface eglSurface;
    /**
     * True once the current renderer has had onSurfaceCreated for the current context. setRenderer
     * and a new context clear it, so the next draw calls onSurfaceCreated again.
     */
    private boolean created;

    private GLThread() {
        super("GLThread");
    }

    public void setRenderer(GLTextureView.IGLRender renderer) {
        synchronized (lock) {
            this.renderer = renderer;
            created = false;
            lock.notifyAll();
        }
    }

    public void setSurface(Object surface) {
        synchronized (lock) {
            this.surface = surface;
            lock.notifyAll();
        }
    }

    public void surfaceCreated() {
        synchronized (lock) {
            hasSurface = true;
            lock.notifyAll();
        }
    }

    public void surfaceDestroyed() {
        synchronized (lock) {
            // The loop sees this and releases the EGL surface but keeps the context.
            hasSurface = false;
            lock.notifyAll();
        }
    }

    public void onPause() {
        synchronized (lock) {
            // Stops drawing only; the surface and context stay.
            paused = true;
            lock.notifyAll();
        }
    }

    public void onResume() {
        synchronized (lock) {
            paused = false;
            // Forces one frame after resuming, even in draw-on-request mode.
            renderRequested = true;
            lock.notifyAll();
        }
    }

    public void onWindowResize(int w, int h) {
        synchronized (lock) {
            width = w;
            height = h;
            // sizeChanged makes the next draw call onSurfaceChanged; nothing is drawn until both
            // sides are above zero.
            sizeChanged = true;
            renderRequested = true;
            lock.notifyAll();
        }
    }

    public void requestRender() {
        synchronized (lock) {
            renderRequested = true;
            lock.notifyAll();
        }
    }

    /**
     * Waits (at most a second) until a frame has been drawn, unless the thread can't draw now.
     */
    public void requestRenderAndWait() {
        synchronized (lock) {
            // On the render thread, waiting would block the only thread that can draw, so it
            // returns at once.
            if (Thread.currentThread() == this) {
                return;
            }
            renderRequested = true;
            // Waits for the next completed pass: for example, framesDrawn 5 gives a target of 6,
            // which is reached when loop counts its next swap.
            long target = framesDrawn + 1;
            lock.notifyAll();
            long end = System.currentTimeMillis() + 1000;
            // Stops early when no frame can come (the thread has exited, is paused or has no
            // surface); otherwise it waits at most one second in total.
            while (!exited && !paused && hasSurface && framesDrawn < target) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    // Keeps the interrupt status for the caller instead of swallowing it.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void requestExitAndWait() {
        synchronized (lock) {
            exitRequested = true;
            lock.notifyAll();
            // The flag stays set even when the thread has not started, so if it is started later,
            // loop returns at once.
            if (Thread.currentThread() == this || !isAlive()) {
                return;
            }
        }
        // join runs outside the lock because run's finally block needs the lock to finish; it
        // waits at most two seconds.
        try {
            join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void queueEvent(Runnable r) {
        if (r == null) {
            return;
        }
        synchronized (lock) {
            // Events run one per pass in the order they were queued, ahead of any frame.
            events.add(r);
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            // The finally block runs both on a normal exit and when rendering throws.
            loop();
        } finally {
            GLTextureView.IGLRender r;
            synchronized (lock) {
                r = renderer;
            }
            // onStopRender goes only to a renderer that was created, and the surface is destroyed
            // before its context.
            if (r != null && created) {
                r.onStopRender();
            }
            destroySurface();
            destroyContext();
            synchronized (lock) {
                // Set last, so anyone waiting on exited finds the EGL objects already gone.
                exited = true;
                lock.notifyAll();
            }
        }
    }

    private void loop() {
        while (true) {
            Runnable event = null;
            boolean draw = false;
            boolean resize = false;
            int w;
            int h;
            GLTextureView.IGLRender r;
            Object s;
            synchronized (lock) {
                // Checks in priority order: exit, queued events, a lost surface to release, then a
                // frame; otherwise it sleeps until a caller notifies.
                while (true) {
                    if (exitRequested) {
                        return;
                    }
                    if (!events.isEmpty()) {
                        event = events.remove(0);
                        break;
                    }
                    // The window went away while an EGL surface still exists, so it leaves with
                    // draw false and the surface is destroyed below.
                    if (!hasSurface && eglSurface != null) {
                        break;
                    }
                    // Draws only with a surface, while not paused, at a positive size, and on a
                    // request or in continuous mode.
                    if (hasSurface && !paused && surface != null && width > 0 && height > 0
                            && (renderRequested || renderMode == RENDERMODE_CONTINUOUSLY)) {
                        draw = true;
                        // Takes and clears the size flag, so onSurfaceChanged runs once per
                        // resize.
                        resize = sizeChanged;
                        sizeChanged = false;
                        renderRequested = false;
                        break;
                    }
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Copies taken under the lock let the frame run with the lock released, so callers
                // of the setters are not blocked while drawing.
                w = width;
                h = height;
                r = renderer;
                s = surface;
            }
            if (event != null) {
                event.run();
                continue;
            }
            if (!draw) {
                destroySurface();
                continue;
            }
            // If EGL could not be set up, hasSurface is cleared so the thread waits for the next
            // surfaceCreated instead of retrying on every pass.
            if (!ensureSurface(s)) {
                synchronized (lock) {
                    hasSurface = false;
                    lock.notifyAll();
                }
                continue;
            }
            if (r != null) {
                if (!created) {
                    r.onSurfaceCreated();
                    synchronized (lock) {
                        // If setRenderer swapped the renderer during onSurfaceCreated, created
                        // stays false and the new renderer gets its own create call on the next
                        // pass.
                        created = renderer == r;
                    }
                    // A fresh create is always followed by a size call.
                    resize = true;
                }
                if (resize) {
                    r.onSurfaceChanged(w, h);
                }
                r.onDrawFrame();
            }
            // Only a lost context tears everything down. The next draw then rebuilds the display,
            // context and surface and creates the renderer again; other swap failures are ignored.
            if (!egl.eglSwapBuffers(display, eglSurface) && egl.eglGetError() == EGL11.EGL_CONTEXT_LOST) {
                destroySurface();
                destroyContext();
                created = false;
            }
            synchronized (lock) {
                // Counted even without a renderer, because waiters wait for a pass, not a drawing.
                framesDrawn++;
                lock.notifyAll();
            }
        }
    }

    /**
     * Builds each EGL layer only when it is missing and keeps it across frames. On failure, that
     * field stays null so the next call retries that layer. Returns whether the context could be
     * made current.
     */
    private boolean ensureSurface(Object windowSurface) {
        if (egl == null) {
            egl = (EGL10) EGLContext.getEGL();
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // A failed initialise drops egl so the whole setup starts over next time.
            if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
                egl = null;
                return false;
            }
        }
        if (context == null) {
            config = configChooser.chooseConfig(egl, display);
            if (contextFactory != null) {
                // A factory, when set, both makes the context and later destroys it; otherwise a
                // plain unshared context of the configured client version is made.
                context = contextFactory.createContext(egl, display, config);
            } else {
                int[] attrs = {0x3098 /* EGL_CONTEXT_CLIENT_VERSION */, version, EGL10.EGL_NONE};
                context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrs);
            }
            if (context == null || context == EGL10.EGL_NO_CONTEXT) {
                context = null;
                return false;
            }
            // A new context holds none of the renderer's GL objects, so the renderer must be
            // created again.
            created = false;
        }
        if (eglSurface == null) {
            eglSurface = egl.eglCreateWindowSurface(display, config, windowSurface, null);
            if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                eglSurface = null;
                return false;
            }
        }
        return egl.eglMakeCurrent(display, eglSurface, eglSurface, context);
    }

    private void destroySurface() {
        if (eglSurface != null) {
            // Unbinds first, so the surface is no longer current when it is destroyed.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(display, eglSurface);
            eglSurface = null;
        }
    }

    private void destroyContext() {
        if (context != null) {
            if (contextFactory != null) {
                contextFactory.destroyContext(egl, display, context);
            } else {
                egl.eglDestroyContext(display, context);
            }
            context = null;
        }
        if (egl != null) {
            // Terminates the display; setting egl to null makes ensureSurface start again from the
            // display.
            egl.eglTerminate(display);
            egl = null;
        }
    }
}
