package com.dorviria.presenter;

import android.graphics.SurfaceTexture;

import com.dorviria.KeepInterface;
import com.dorviria.gl.GLThread;
import com.dorviria.widget.GLTextureView;

@KeepInterface
public interface IGLPresenter {
    /**
     * Queue a runnable to be run on the GL rendering thread. This can be used
     * to communicate with the Renderer on the rendering thread.
     *
     * @param r the runnable to be run on the GL rendering thread.
     */
    void queueEvent(Runnable r);

    /**
     * Request that the renderer render a frame.
     */
    void requestRender();

    /**
     * Like requestRender, but the caller waits until the frame has been handled.
     */
    void requestRenderAndWait();

    void init();

    /**
     * This method is called when the view is detached from window
     * 被系统回调 表示view已经被窗口分开 需要释放后台线程
     */
    void onDetachedFromWindow();

    void setGLRender(GLTextureView.IGLRender renderer);

    /**
     * Takes effect only if set before the GL thread is created.
     */
    void setGLContextFactory(GLThread.EGLContextFactory factory);

    /**
     * 生成GLThread
     *
     * @param surfaceTexture texture
     */
    GLThread createGLThread(SurfaceTexture surfaceTexture);

    void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);

    void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height);

    /**
     * The return value follows TextureView's listener: true lets the system release the
     * SurfaceTexture.
     */
    boolean onSurfaceTextureDestroyed(SurfaceTexture surface);

    void onSurfaceTextureUpdated(SurfaceTexture surface);
}
