/*
 * Drives a 3D engine render view by tying an XERenderView to an XE3DEngine, which is created only
 * once the native library check succeeds, and forwarding surface and lifecycle events to the inner
 * renderer. Calls need an order: bindView (or the one-argument constructor), then config, then
 * prepare. onSuccess reads the bound view and mConfig.mRootPath, and onSurfaceChanged writes the
 * render size back into mConfig. Each frame is throttled to the configured rate, drawn by the
 * engine into an offscreen framebuffer at the render size, then copied by a LazyFilter from that
 * buffer's texture onto the default framebuffer at view size. The pause and resume methods switch
 * ticking or rendering on the inner renderer and decide whether the offscreen buffer is cleared
 * before each frame.
 */
package com.dorviria.xeview;

import android.graphics.Point;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.dorviria.gl.GLFrameBuffer;
import com.dorviria.gl.filter.LazyFilter;
import com.dorviria.render.IXEInnerRender;
import com.dorviria.render.XEEngineRender;
import com.dorviria.test.Logger;
import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.somanager.IXEngineSOLoader;
import com.dorviria.xeengine.somanager.XEngineSOManager;

public final class XERenderViewController implements IXERenderViewController, XERenderView.XESurfaceCallback, IXEngineSOLoader.LoaderCallback {

    /**
     * Built by loadScene from the scene name plus the current time in milliseconds; when
     * non-empty, onDrawFrame passes it to the renderer.
     */
    private String mSceneId;
    private XEViewConfig mConfig;
    private XERenderView mXERenderView;
    private IXEInnerRender mXeInnerRender;
    /**
     * Set in onSurfacePrepared; once non-zero, onDestroyed ignores calls from any other thread so
     * GL objects are released on the thread that created them.
     */
    private long mRenderThreadId;
    private XE3DEngine mXE3DEngine;
    private int mViewWidth;
    private int mViewHeight;
    private OnPreparedCallback prepareCallback;
    private IXERenderViewController.OnBeforeEngineEndListener mBeforeEngineEndListener;


    /**
     * Remembered so a value set before the inner renderer exists is applied when onSuccess creates
     * it.
     */
    private boolean isRenderEnable = true;

    private GLFrameBuffer mGlFrameBuffer;
    private int mTextureId;
    /**
     * When false, the offscreen buffer keeps the previous frame's content instead of being cleared
     * before the engine draws.
     */
    private boolean needClearColor = true;
    private LazyFilter mLazyFilter;


    /**
     * Time of the last requestRender call, used to work out how long the next frame should wait.
     */
    private long mLastRenderTime;

    public XERenderViewController() {

    }

    public XERenderViewController(XERenderView xeRenderView) {
        bindView(xeRenderView);
    }

    public void setRenderEnable(boolean isRenderEnable) {
        this.isRenderEnable = isRenderEnable;
        if (mXeInnerRender != null) {
            mXeInnerRender.setRenderEnable(isRenderEnable);
        }
    }

    @Override
    public void bindView(XERenderView xeRenderView) {
        mXERenderView = xeRenderView;
        mXERenderView.bindController(this);
    }

    @Override
    public void config(XEViewConfig config) {
        mConfig = config;
        Logger.d("[XERenderView]", "config " + mConfig);
        mXERenderView.config(config);
    }

    @Override
    public void onBeforeEngineEnd(IXERenderViewController.OnBeforeEngineEndListener l) {
        mBeforeEngineEndListener = l;
    }

    @Override
    public void prepare(OnPreparedCallback callback) {
        prepareCallback = callback;
        if (XEngineSOManager.check(this)) {
            onSuccess();
        }
    }

    @Override
    public void loadScene(String scene) {
        mSceneId = scene + System.currentTimeMillis();
        mXE3DEngine.loadSceneWithId(scene, mSceneId);
    }

    @Override
    public String getSceneId() {
        return mSceneId;
    }

    @Override
    public XE3DEngine getEngine() {
        return mXE3DEngine;
    }

    @Override
    public void captureFrame(String filename, XERenderView.OnFrameCapturedCallback callback) {
        mXERenderView.captureFrame(filename, callback);
    }

    @Override
    public void onResume() {
        if (mXeInnerRender != null) {
            needClearColor = true;
            Logger.d("[XERenderView]", "XeRenderViewContainer#onResume");
            mXeInnerRender.setTickEnable(true);
        }
    }

    @Override
    public void onPause() {
        if (mXeInnerRender != null) {
            needClearColor = false;
            Logger.d("[XERenderView]", "XeRenderViewContainer#onPause");
            mXeInnerRender.setTickEnable(false);
        }
    }

    @Override
    public void pauseRender() {
        needClearColor = false;
        if (mXeInnerRender != null) {
            mXeInnerRender.setRenderEnable(false);
        }
    }

    @Override
    public void resumeRender() {
        needClearColor = true;
        if (mXeInnerRender != null) {
            mXeInnerRender.setRenderEnable(true);
        }
    }

    @Override
    public void enableTouchMode(boolean enable) {
        mXERenderView.setTouchModeEnable(enable);
    }

    @Override
    public void onSurfacePrepared() {
        mRenderThreadId = Thread.currentThread().getId();
        Logger.d("[XERenderView]", "onSurfacePrepared");
        mXeInnerRender.onSurfacePrepared();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        Logger.d("[XERenderView]", "onSurfacePrepared " + width + "," + height);
        // With no configured render size, the view size is used and stored in the config, so
        // onDrawFrame later sizes the offscreen buffer from it; mConfig must be non-null here.
        if (mConfig.mRenderSize == null) {
            mConfig.mRenderSize = new Point(width, height);
            mXeInnerRender.onSurfaceChanged(width, height, width, height);
        } else {
            mXeInnerRender.onSurfaceChanged(width, height, mConfig.mRenderSize.x, mConfig.mRenderSize.y);
        }
        Logger.d("onPrepared");
    }

    @Override
    public void onDrawFrame() {


        // throttle to the configured frame rate, sleeping at most 500 ms
        long now = System.currentTimeMillis();
        // At 30 fps a frame lasts 1000 / 30 = 33 ms; a frame rate of 0 throws ArithmeticException.
        int mFrameTimeMillis = 1000 / (mConfig == null ? 30 : mConfig.mFrameRate);

        // If 20 ms have passed since the last render at 33 ms per frame, the wait is 13 ms; 33 ms
        // or more gives 0, as does the first frame when mLastRenderTime is still 0.
        long sleep = now - mLastRenderTime > mFrameTimeMillis ? 0 : mFrameTimeMillis - (now - mLastRenderTime);
        if (sleep > 0) {
            try {
                Thread.sleep(sleep > 500 ? 500 : sleep);
            } catch (InterruptedException e) {
                Logger.printStakeTrace(e);
            }
        }

        if (mXERenderView != null) {
            // The timestamp is taken after the sleep, so the next frame's wait is measured from
            // this request.
            mLastRenderTime = System.currentTimeMillis();
            if (mXERenderView != null) {
                mXERenderView.requestRender();
            }
        }


        // Render size from the config wins over view size; it is filled in by onSurfaceChanged if
        // it was null.
        int width = mViewWidth, high = mViewHeight;
        if (mConfig != null) {
            width = mConfig.mRenderSize.x;
            high = mConfig.mRenderSize.y;
        }
        // The buffer is built on the first frame and rebuilt, after freeing the old one, whenever
        // the target size changes.
        if (mGlFrameBuffer == null || isSizeChanged(width, high)) {
            if (mGlFrameBuffer != null) {
                mGlFrameBuffer.destoryBuffer();
            }
            createFrameBuffer(width, high);
        }
        // Created lazily here so it is made on the render thread with a current GL context.
        if (mLazyFilter == null) {
            mLazyFilter = new LazyFilter();
            mLazyFilter.create();
        }

        // The engine draws into the offscreen buffer, not the screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mGlFrameBuffer.getFrameBuffer()[0]);
        if (needClearColor) {
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }
        if (TextUtils.isEmpty(mSceneId)) {
            mXeInnerRender.onDrawFrame();
        } else {
            mXeInnerRender.onDrawFrame(mSceneId);
        }
        // Back on the default framebuffer at view size, the screen is cleared every frame and the
        // offscreen texture is drawn over it.
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mLazyFilter.draw(mTextureId);
    }

    /**
     * True when the current buffer's size differs from the requested one in either dimension.
     */
    private boolean isSizeChanged(int width, int high) {
        return mGlFrameBuffer.getBufferWidth() != width || mGlFrameBuffer.getBufferHigh() != high;
    }

    /**
     * The output texture id is cached so onDrawFrame can pass it to the filter.
     */
    private void createFrameBuffer(int width, int high) {
        mGlFrameBuffer = new GLFrameBuffer(0, 0);
        mGlFrameBuffer.activityFrameBuffer(width, high);
        mTextureId = mGlFrameBuffer.getTexture_out()[0];
    }


    @Override
    public void onDestroyed() {
        long nowThreadId = Thread.currentThread().getId();
        if (nowThreadId != mRenderThreadId && mRenderThreadId != 0) {
            return;
        }
        mXeInnerRender.onDestroyed();
        if (mGlFrameBuffer != null) {
            mGlFrameBuffer.destoryBuffer();
            mGlFrameBuffer = null;
        }
        if (mLazyFilter != null) {
            mLazyFilter.destroy();
            mLazyFilter = null;
        }
        Logger.d("[XERenderView]", "XeRenderViewContainer#onDestroyed");
    }


    @Override
    public void onSuccess() {
        if (mXE3DEngine == null) {
            mXE3DEngine = new XE3DEngine(mXERenderView.getContext(), "XERenderViewEngine");
            mXeInnerRender = new XEEngineRender(mXE3DEngine, prepareCallback);
            mXeInnerRender.setRenderEnable(isRenderEnable);
            mXeInnerRender.setBeforeEngineEndListener(mBeforeEngineEndListener);
            mXeInnerRender.init(mXERenderView.getContext(), mConfig.mRootPath);
            mXERenderView.updateSafeArea();
            mXERenderView.prepare(XERenderViewController.this);
        }
    }


    @Override
    public void onFailed(String errorMessage) {
        if (prepareCallback instanceof XERenderViewController.OnPreparedListener) {
            ((XERenderViewController.OnPreparedListener) prepareCallback).onPreparedFailed(errorMessage);
        }
    }

    @Override
    public void onProcess(int index, double process) {
        if (prepareCallback instanceof OnPreparedListener) {
            ((OnPreparedListener) prepareCallback).onPreparedProcess(index, process);
        }
    }


    @Deprecated
    public interface OnPreparedCallback {
        void onPrepared();

        void onSurfaceChanged(int width, int height);

        void onDestroyed();
    }

    /**
     * Extends the prepare callback with failure and progress events, which the controller delivers
     * only to this subtype.
     */
    public interface OnPreparedListener extends XERenderViewController.OnPreparedCallback {
        void onPreparedFailed(String errorMessage);

        void onPreparedProcess(int index, double process);
    }
}
