/*
 * Implements the inner renderer over an XE3DEngine supplied by the caller. The first
 * onSurfaceChanged sets the library path to the root path from init, starts the engine at the
 * given content size and reports readiness; later calls only resize. Drawing either renders or
 * just ticks, depending on the render-enable flag. onDestroyed ends the engine between the
 * listener and callback notifications.
 */
package com.dorviria.render;

import android.content.Context;

import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeview.IXERenderViewController;
import com.dorviria.xeview.XERenderViewController;

public class XEEngineRender implements IXEInnerRender {

    private XE3DEngine mXE3DEngine;
    private XERenderViewController.OnPreparedCallback mXeSurfaceCallback;

    /**
     * Set once the engine has been started and never cleared here, so after onDestroyed a later
     * size change only resizes.
     */
    private boolean isPrepared;
    private String mRootPath;

    private boolean isRenderEnable = true;

    public XEEngineRender(XE3DEngine engine, XERenderViewController.OnPreparedCallback callBack) {
        this.mXE3DEngine = engine;
        this.mXeSurfaceCallback = callBack;
    }

    @Override
    public void setRenderEnable(boolean enable) {
        isRenderEnable = enable;
    }

    @Override
    public void init(Context context, String rootPath) {
        mRootPath = rootPath;
    }

    private IXERenderViewController.OnBeforeEngineEndListener mBeforeEngineEndListener;

    @Override
    public void setBeforeEngineEndListener(final IXERenderViewController.OnBeforeEngineEndListener listener) {
        mBeforeEngineEndListener = listener;
    }

    @Override
    public void setTickEnable(final boolean enable) {
        mXE3DEngine.setTickEnable(enable);
    }


    @Override
    public void onSurfacePrepared() {

    }

    @Override
    public void onSurfaceChanged(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        if (!isPrepared) {
            mXE3DEngine.setLibraryPath(mRootPath); //for Load global resource
            mXE3DEngine.runEngine(videoWidth, videoHeight);
            mXE3DEngine.clearBackground();
            if (mXeSurfaceCallback != null) {
                mXeSurfaceCallback.onPrepared();
            }
            isPrepared = true;
        }
        // The engine is resized to the content size, while the callback receives the view size.
        mXE3DEngine.resizeWindow(videoWidth, videoHeight);
        if (mXeSurfaceCallback != null) {
            mXeSurfaceCallback.onSurfaceChanged(viewWidth, viewHeight);
        }
    }

    @Override
    public void onDrawFrame() {
        // With rendering disabled the engine is still ticked via loopTick instead of rendered.
        if(isRenderEnable){
            mXE3DEngine.render();
        }else {
            mXE3DEngine.loopTick();
        }
    }

    @Override
    public void onDrawFrame(String scene) {
        if(isRenderEnable){
            mXE3DEngine.render(scene);
        }else {
            mXE3DEngine.loopTick(scene);
        }
    }


    @Override
    public void onDestroyed() {
        // Order is the before-end listener, then endEngine, then the callback's onDestroyed.
        if (mBeforeEngineEndListener != null) {
            mBeforeEngineEndListener.onBeforeEngineEnd();
        }
        mXE3DEngine.endEngine();
        if (mXeSurfaceCallback != null) {
            mXeSurfaceCallback.onDestroyed();
        }
    }
}
