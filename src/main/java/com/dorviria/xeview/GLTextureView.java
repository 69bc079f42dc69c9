/*
 * Renders a TextureView through a GLThread, with a GLSurfaceView-like API. The client version,
 * config chooser, context factory and renderer are read only when the surface texture becomes
 * available and the thread is built, so they must be set before then. The SurfaceTextureListener
 * callbacks create, resize and tear down that thread. requestRender, queueEvent, onPause and
 * onResume forward to the thread and are dropped while none exists, except that the pause state is
 * remembered for a thread built later.
 */
package com.dorviria.xeview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.dorviria.gl.GLThread;
import com.dorviria.widget.GLTextureView.IGLRender;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView drawn by a GL render thread, with the GLSurfaceView way of setting it up
 * (client version, config, context factory, renderer) and driving it (requestRender, queueEvent,
 * onPause/onResume). It draws when asked.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * This view's adapter always passes null for gl and config, so implementations must call GLES
     * directly.
     */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);

        void onDestroyed();
    }

    /**
     * Lets callers supply a factory without referring to GLThread's type.
     */
    public interface EGLContextFactory extends GLThread.EGLContextFactory {
    }

    /**
     * Used when setEGLContextClientVersion is never called.
     */
    private int clientVersion = 2;
    private GLThread.EGLConfigChooser configChooser;
    private EGLContextFactory contextFactory;
    private Renderer renderer;
    private GLThread thread;
    private boolean paused;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setEGLConfigChooser(final int red, final int green, final int blue, final int alpha,
                                    final int depth, final int stencil) {
        // The chooser keeps the six sizes but reads clientVersion when it runs, so a version set
        // afterwards still applies.
        configChooser = new GLThread.EGLConfigChooser() {
            @Override
            public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
                return GLThread.chooseComponents(egl, display, red, green, blue, alpha, depth, stencil, clientVersion);
            }
        };
    }

    public void setEGLContextFactory(EGLContextFactory factory) {
        contextFactory = factory;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void requestRender() {
        if (thread != null) {
            thread.requestRender();
        }
    }

    public void queueEvent(Runnable r) {
        if (thread != null) {
            thread.queueEvent(r);
        }
    }

    public void onPause() {
        // Kept so a thread built after this call starts paused.
        paused = true;
        if (thread != null) {
            thread.onPause();
        }
    }

    public void onResume() {
        paused = false;
        if (thread != null) {
            thread.onResume();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first availability builds and starts the thread. Otherwise the existing thread is
        // pointed at the new texture.
        if (thread == null) {
            // The renderer is captured once, so setRenderer after this does not reach the running
            // thread.
            final Renderer r = renderer;
            thread = new GLThread.Builder()
                    .setSurface(surface)
                    .setEGLContextClientVersion(clientVersion)
                    .setEglContextFactory(contextFactory)
                    .setEGLConfigChooser(configChooser)
                    .setRenderer(r == null ? null : new IGLRender() {
                        @Override
                        public void onSurfaceCreated() {
                            r.onSurfaceCreated(null, null);
                        }

                        @Override
                        public void onSurfaceChanged(int w, int h) {
                            r.onSurfaceChanged(null, w, h);
                        }

                        @Override
                        public void onDrawFrame() {
                            r.onDrawFrame(null);
                        }

                        // The thread's stop callback becomes the Renderer's onDestroyed.
                        @Override
                        public void onStopRender() {
                            r.onDestroyed();
                        }
                    })
                    .createGLThread();
            // A pause received before the surface existed is applied before the thread starts.
            if (paused) {
                thread.onPause();
            }
            thread.start();
        } else {
            thread.setSurface(surface);
        }
        // Both paths then announce the surface and its size, so a reused thread also learns new
        // dimensions.
        thread.surfaceCreated();
        thread.onWindowResize(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (thread != null) {
            thread.onWindowResize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (thread != null) {
            // The thread is told the surface is gone before it is asked to exit.
            thread.surfaceDestroyed();
            thread.requestExitAndWait();
            // Cleared so the next available callback builds a fresh thread with the current
            // settings.
            thread = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
