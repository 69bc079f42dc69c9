/*
 * A TextureView that hands its surface lifecycle, render requests, renderer and EGL context
 * factory to a GLPresenterImpl created at construction. Each surface callback goes to the
 * presenter first. Availability and destruction are then reported to an optional ISurfaceListener.
 * Touches are handled by MTextureView.onTouchEvent, which reads the handler stored here through
 * getEventHandler.
 */
package com.dorviria.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.dorviria.gl.GLThread;
import com.dorviria.listener.ISurfaceListener;
import com.dorviria.presenter.IGLPresenter;
import com.dorviria.presenter.impl.GLPresenterImpl;
import com.dorviria.xeengine.xnative.ITouchEventHandler;

@Deprecated
public class GLTextureView extends MTextureView implements TextureView.SurfaceTextureListener {


    private IGLPresenter presenter;
    private ITouchEventHandler mTouchEventHandler;
    private ISurfaceListener surfaceListener;


    public GLTextureView(Context context) {
        super(context);
        init();
    }

    public GLTextureView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    /**
     * The presenter is created and initialised before this view registers as listener, so no
     * surface callback sees a null presenter.
     */
    private void init() {

        presenter = new GLPresenterImpl(this);
        presenter.init();
        setSurfaceTextureListener(this);
    }


    /**
     * Overrides MTextureView without calling super, so the base class's buffer clearing never runs
     * for this view.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        presenter.onSurfaceTextureAvailable(surface, width, height);
        if(surfaceListener != null){
            surfaceListener.onSurfaceTextureAvailable();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        presenter.onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Under TextureView's contract, the presenter's result decides whether the SurfaceTexture
        // is released after this callback. The listener hears about destruction only after the
        // presenter has handled it.
        boolean result =  presenter.onSurfaceTextureDestroyed(surface);
        if(surfaceListener != null){
            surfaceListener.onSurfaceTextureDestroyed();
        }
        return result;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        presenter.onSurfaceTextureUpdated(surface);
    }

    public void setTouchEventHandler(ITouchEventHandler touchEventHandler) {
        this.mTouchEventHandler = touchEventHandler;
    }

    /**
     * Returns null until setTouchEventHandler is called; in that case MTextureView consumes
     * touches without forwarding them.
     */
    @Override
    protected ITouchEventHandler getEventHandler() {
        return mTouchEventHandler;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setGLRender(IGLRender render) {
        presenter.setGLRender(render);
    }


    public void setGLContextFactory(GLThread.EGLContextFactory eglContextFactory) {
        presenter.setGLContextFactory(eglContextFactory);
    }

    public void requestRender() {
        presenter.requestRender();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter is notified only after the view's own detach handling has run.
        presenter.onDetachedFromWindow();
    }

    /**
     * Renderer callbacks supplied through setGLRender; the presenter decides when they are
     * invoked.
     */
    public interface IGLRender {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();

        void onStopRender();
    }

    /**
     * Must be set before the surface becomes available for the listener to receive
     * onSurfaceTextureAvailable.
     */
    public void setSurfaceListener(ISurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

}
