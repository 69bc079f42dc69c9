/*
 * Connects a TextureView's surface callbacks to one GLThread that it builds lazily and drives. The
 * renderer and EGL context factory are stored first, so they can be handed to the builder when the
 * thread is made. Events queued before any thread exists are buffered and passed to the thread
 * once it starts. A destroyed surface stops the thread and clears the reference, so the next
 * available or size-changed callback builds a fresh one.
 */
package com.dorviria.presenter.impl;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.dorviria.gl.GLThread;
import com.dorviria.presenter.IGLPresenter;
import com.dorviria.widget.GLTextureView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GLPresenterImpl implements IGLPresenter {

    /**
     * Held weakly so the presenter does not keep the view alive; getView and getContext can
     * therefore return null.
     */
    private WeakReference<GLTextureView> mView;
    private List<Runnable> cacheEvents = new ArrayList<Runnable>();

    /** 渲染线程 主要在GLThread */
    private GLThread mGLThread;

    /** 渲染回调 */
    private GLTextureView.IGLRender renderer;
    /** egl 上下文工厂 */
    private GLThread.EGLContextFactory mContextFactory;

    public GLPresenterImpl(GLTextureView view) {
        this.mView = new WeakReference<>(view);
    }

    GLTextureView getView() {
        return mView == null ? null : mView.get();
    }

    Context getContext() {
        return getView() == null ? null : getView().getContext();
    }

    @Override
    public void queueEvent(Runnable r) {
        if (mGLThread != null) {
            mGLThread.queueEvent(r);
        } else {//可能发生在surface还没准备好的时候
            // Buffered until createGLThread forwards them to the new thread, in the order they
            // were added.
            cacheEvents.add(r);
        }
    }

    @Override
    public void requestRender() {
        if (mGLThread != null) {
            mGLThread.requestRender();
        }
    }

    @Override
    public void requestRenderAndWait() {
        if (mGLThread != null) {
            mGLThread.requestRenderAndWait();
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void onDetachedFromWindow() {
        if (mGLThread != null) {
            mGLThread.requestExitAndWait();
        }
    }


    @Override
    public void setGLRender(GLTextureView.IGLRender iglRender) {
        this.renderer = iglRender;
        if (mGLThread != null) {
            // The renderer is also kept in the field so a thread built later receives it too.
            mGLThread.setRenderer(renderer);
        }
    }

    @Override
    public void setGLContextFactory(GLThread.EGLContextFactory factory) {
        this.mContextFactory = factory;
    }

    @Override
    public GLThread createGLThread(SurfaceTexture surface) {
        // Only one thread is kept; a repeated call returns it unchanged and ignores the surface
        // argument.
        if (mGLThread != null) {
            return mGLThread;
        }
        mGLThread = new GLThread.Builder().setRenderMode(getRenderMode())
                .setSurface(surface).setRenderer(renderer)
                .setEglContextFactory(mContextFactory)
                .setEGLConfigChooser(true)
                .setEGLConfigChooser(new GLThread.SimpleEGLConfigChooser(true, 2))
                .createGLThread();
        mGLThread.start();
        // Uses the view's current size, because no width or height is passed to this method.
        if (getView() != null) {
            updateSurface(getView().getWidth(), getView().getHeight());
        }
        for (Runnable runnable : cacheEvents) {
            mGLThread.queueEvent(runnable);
        }
        return mGLThread;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mGLThread == null) {//此时GLThread尚未创建
            createGLThread(surface);
        } else {
            // The existing thread gets the new surface, then is marked created and resized to the
            // callback's size.
            mGLThread.setSurface(surface);
            updateSurface(width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Builds the thread if a size change arrives before any available callback.
        GLThread thread = createGLThread(surface);
        thread.onWindowResize(width, height);
        thread.requestRenderAndWait();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mGLThread != null) {
            mGLThread.surfaceDestroyed();
            mGLThread.requestExitAndWait();
            // Cleared so a later available callback creates a new thread instead of reusing the
            // stopped one.
            mGLThread = null;
        }
        // Returning true tells the TextureView that no further rendering will use this
        // SurfaceTexture, so the view may release it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    int getRenderMode() {
        return 0;
    }


    /**
     * Marks the surface as created, applies the size, then blocks until one frame is rendered.
     */
    private void updateSurface(int width, int height) {
        if (mGLThread != null) {
            // Surface created
            mGLThread.surfaceCreated();

            mGLThread.onWindowResize(width, height);
            mGLThread.requestRenderAndWait();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Stops a thread that is still running when the presenter is garbage-collected.
        if (mGLThread != null) {
            mGLThread.requestExitAndWait();
        }
    }

}
