/*
 * Hosts either a GLSurfaceView or a GLTextureView, chosen by the config's mRenderViewImpl, and
 * passes its render lifecycle (created, changed, draw, destroyed) on to one XESurfaceCallback.
 * Setup order matters: config first, then bindController, then prepare, because prepare reads
 * mConfig and updateSafeArea reads mController directly. Touches go to the engine's XEWindow,
 * scaled either to a configured render size or to the native window size. onSizeChanged measures
 * the display-cutout safe area in view pixels, and updateSafeArea later scales it and queues it to
 * the director. A frame capture request is a flag that the next drawn frame consumes.
 */
package com.dorviria.xeview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.dorviria.KeepPublicMemberInterface;
import com.dorviria.renderrecorder.media.utils.CaptureImgUtil;
import com.dorviria.test.Logger;
import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.xnative.XEDirector;
import com.dorviria.xeengine.xnative.XEWindow;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class XERenderView extends FrameLayout {

    public static final String TAG = "[XERenderView]";

    public XERenderView(Context context) {
        this(context, null);
    }

    /**
     * The view can take focus from a touch from the start; setTouchEnable can switch this off.
     */
    public XERenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
    }

    /**
     * Optional custom EGL context factories. prepare applies one only when it is non-null;
     * otherwise the GL view keeps its default.
     */
    private GLSurfaceView.EGLContextFactory mSurfaceFactory;
    private GLTextureView.EGLContextFactory mTextureFactory;
    private XEViewConfig mConfig;
    private IXERenderViewController mController;
    /**
     * Receives the renderer lifecycle callbacks. Drawing and capture are skipped while it is null.
     */
    private XESurfaceCallback mXeSurfaceCallback;
    private OnFrameCapturedCallback mCapturedCallback;
    /**
     * Each prepare call creates only one of these, depending on mRenderViewImpl. The forwarding
     * methods below act on whichever one is non-null.
     */
    private GLSurfaceView mGLSurfaceView;
    private GLTextureView mGLTextureView;
    private boolean isTouchModeEnable = true; //默认支持拖拽操作
    private String mCaptureFilePath; //截完一帧图片后存储的获取路径
    private boolean needCapture = false; //是否需要截图
    /**
     * The safe rectangle inside this view in view pixels, as left, top, width and height.
     * getNotchParams sets it and updateSafeArea reads it; all four are zero until the first size
     * change.
     */
    private int safeX, safeY, safeW, safeH;

    /**
     * Gates event dispatch through isTouchModeEnable and also sets focusability on this view and
     * on whichever GL child exists. setTouchModeEnable on its own only gates dispatch.
     */
    public void setTouchEnable(boolean enable) {
        setEnabled(enable);
        setTouchModeEnable(enable);
        setFocusableInTouchMode(enable);
        if (null != mGLSurfaceView) {
            mGLSurfaceView.setFocusableInTouchMode(enable);
        }
        if (null != mGLTextureView) {
            mGLTextureView.setFocusableInTouchMode(enable);
        }
    }

    public void setTouchModeEnable(boolean enable) {
        isTouchModeEnable = enable;
    }

    /**
     * Only records the request; the capture itself runs on the render thread after the next
     * onDrawFrame. A second call before that frame replaces the path and callback, so only the
     * last requester is notified.
     */
    void captureFrame(String targetPath, OnFrameCapturedCallback callback) {
        mCapturedCallback = callback;
        mCaptureFilePath = targetPath;
        needCapture = true;
    }

    void config(XEViewConfig config) {
        mConfig = config;
    }

    void bindController(IXERenderViewController controller) {
        mController = controller;
    }

    /**
     * mConfig must already be set through config, because it is dereferenced here.
     */
    void prepare(final XESurfaceCallback callback) {
        mXeSurfaceCallback = callback;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Removing the children first lets prepare run again and replace the previous GL view
        // instead of adding a second one.
        removeAllViews();
        if (mConfig.mRenderViewImpl == 0) {
            mGLSurfaceView = new GLSurfaceView(getContext());
            // Sets up an OpenGL ES 2 context with 8-bit RGBA channels, a 16-bit depth buffer and
            // no stencil buffer. The alpha channel is what lets the translucent setup below show
            // the content underneath.
            mGLSurfaceView.setEGLContextClientVersion(2);
            mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

            // 设置 GLSurfaceView 的背景透明
            SurfaceHolder holder = mGLSurfaceView.getHolder();
            holder.setFormat(PixelFormat.TRANSLUCENT);
            mGLSurfaceView.setBackgroundColor(Color.TRANSPARENT);
            // setZOrderOnTop draws the surface above its window, so views in the same window
            // cannot cover it, and its transparent pixels show the window content beneath.
            mGLSurfaceView.setZOrderOnTop(true);

            // The GLSurfaceView path learns of surface destruction through this holder callback,
            // because GLSurfaceView.Renderer has no destroy callback.
            holder.addCallback(new GLSurfaceCallback());
            if (null != mSurfaceFactory) {
                mGLSurfaceView.setEGLContextFactory(mSurfaceFactory);
            }
            mGLSurfaceView.setRenderer(new GLSurfaceRender());
            addView(mGLSurfaceView, params);
        } else {
            mGLTextureView = new GLTextureView(getContext());
            mGLTextureView.setEGLContextClientVersion(2);
            mGLTextureView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            // setOpaque(false) is the texture-view counterpart of the translucent surface format
            // above.
            mGLTextureView.setOpaque(false);
            if (null != mTextureFactory) {
                mGLTextureView.setEGLContextFactory(mTextureFactory);
            }
            mGLTextureView.setRenderer(new GLTextureRender());
            addView(mGLTextureView, params);
        }
    }

    /**
     * This method and the forwarding methods after it do nothing before prepare, when neither GL
     * view exists.
     */
    public void requestRender() {
        if (null != mGLSurfaceView) {
            mGLSurfaceView.requestRender();
        }
        if (null != mGLTextureView) {
            mGLTextureView.requestRender();
        }
    }

    public void queueEvent(Runnable runnable) {
        if (null != mGLSurfaceView) {
            mGLSurfaceView.queueEvent(runnable);
        }
        if (null != mGLTextureView) {
            mGLTextureView.queueEvent(runnable);
        }
    }

    /**
     * The host should call this in step with onPause, because GLSurfaceView relies on these calls
     * to pause and resume its render thread.
     */
    public void onResume() {
        Logger.d(TAG, "onResume");
        if (null != mGLSurfaceView) {
            mGLSurfaceView.onResume();
        }
        if (null != mGLTextureView) {
            mGLTextureView.onResume();
        }
    }

    public void onPause() {
        Logger.d(TAG, "onPause");
        if (null != mGLSurfaceView) {
            mGLSurfaceView.onPause();
        }
        if (null != mGLTextureView) {
            mGLTextureView.onPause();
        }
    }

    /**
     * Runs on the render thread after each drawn frame. Clearing the flag first means each request
     * produces exactly one capture. The size passed is this view's current width and height.
     */
    private void capture() {
        if (needCapture) {
            needCapture = false;
            final String capturePath = mCaptureFilePath;
            final OnFrameCapturedCallback capturedCallback = mCapturedCallback;
            CaptureImgUtil.shotScreenAsync(capturePath, getWidth(), getHeight(),
                    new CaptureImgUtil.OnCapturedListenener() {
                        @Override
                        public void onCaptured(String filePath) {
                            if (null != capturedCallback) {
                                // The path and callback are taken when the capture starts, so the
                                // file actually written is reported to its own requester.
                                capturedCallback.onFrameCaptured(capturePath);
                            }
                        }
                    });
        }
    }

    /**
     * Returning false while touch is disabled stops dispatch to the GL child and to onTouchEvent,
     * so the gesture goes to the parent views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isTouchModeEnable) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.d(TAG, "XERenderView#onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    /**
     * Returns false, leaving the event unconsumed, while there is no controller or engine. It
     * returns true when the engine has no window, so that gesture is consumed without any native
     * call.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchModeEnable) {
            return false;
        }
        if (null == mController) {
            return false;
        }
        XE3DEngine engine = mController.getEngine();
        if (null == engine) {
            return false;
        }
        XEWindow window = engine.getWindow();
        if (null == window) {
            return true;
        }
        // With a configured render size, each factor maps view pixels to render pixels. A 540x960
        // render size in a 1080x1920 view gives 0.5, so a touch at (400, 800) reaches the engine
        // as (200, 400).
        if (null != mConfig && null != mConfig.mRenderSize) {
            Point point = mConfig.mRenderSize;
            window.handleTouchEvent(event, (float) point.x / getWidth(), (float) point.y / getHeight());
        } else {
            window.handleTouchEvent(event, this);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The safe area is worked out again on every size change, because the view's size and
        // screen position both feed the cutout math.
        getNotchParams();
        invalidate();
    }

    /**
     * 检测当前界面 刘海区域(非安全区域)
     */
    private void getNotchParams() {
        // The default is the whole view. It stays in place below API level 28, with no cutout,
        // with a non-Activity context, or when the screen size is unknown.
        safeY = 0;
        safeX = 0;
        safeW = getWidth();
        safeH = getHeight();
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        DisplayCutout displayCutout = getRootWindowInsets().getDisplayCutout();
        if (displayCutout == null) {
            return;
        }
        List<Rect> rects = displayCutout.getBoundingRects();
        if (rects == null || rects.size() == 0) {
            return;
        }
        int sWidth = 0;
        int sHeight = 0;
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            DisplayMetrics dm = new DisplayMetrics();
            // Real metrics cover the full display, which puts the screen size in the same
            // coordinates as getLocationOnScreen and the cutout insets.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            sWidth = dm.widthPixels;
            sHeight = dm.heightPixels;
        }

        if (sHeight == 0 || sWidth == 0) {
            return;
        }

        // 当前View的锚点，左上角
        int[] scr = new int[2];
        getLocationOnScreen(scr);

        int l = scr[0];
        int t = scr[1];
        int r = l + getWidth();
        int b = t + getHeight();

        // 刘海区域（屏幕内）非安全区域
        safeX = displayCutout.getSafeInsetLeft() <= l ? 0 : displayCutout.getSafeInsetLeft() - l;
        // Each inset is turned into view coordinates: if it reaches past the view's left or top
        // edge, the overlap inside the view is kept, otherwise 0. A view at screen y 0 with
        // safeInsetTop 80 gets safeY 80, while the same view placed at y 100 gets 0.
        safeY = displayCutout.getSafeInsetTop() <= t ? 0 : displayCutout.getSafeInsetTop() - t;

        // 右边
        int right = r <= sWidth - displayCutout.getSafeInsetRight() ?
                getWidth() : getWidth() - (r - (sWidth - displayCutout.getSafeInsetRight()));
        // This is the right edge of the safe area in view pixels: the full width, unless the view
        // runs into the right inset, in which case the overhang is cut off. With sWidth 1080, a
        // right inset of 60 and a view spanning 0 to 1080, right is 1020 and safeW is 1020 minus
        // safeX.
        safeW = right - safeX;

        // 下边
        int top = b <= sHeight - displayCutout.getSafeInsetBottom() ?
                getHeight() : getHeight() - (b - (sHeight - displayCutout.getSafeInsetBottom()));
        // The bottom works the same way. With height 2340, no bottom inset, a top inset of 80 and
        // t 0, safeH is 2340 - 80 = 2260.
        safeH = top - safeY;
    }

    /**
     * update Engine safe area
     */
    void updateSafeArea() {
        // A zero width or height means getNotchParams has not run yet or found no safe space, and
        // then nothing is sent.
        if (safeW == 0 || safeH == 0) {
            return;
        }
        float w = 1;
        float h = 1;
        if (null != mConfig && null != mConfig.mRenderSize) {
            // Float division, so fractions are kept. A render width of 720 in a 1080 view
            // gives 0.667.
            w = (float) mConfig.mRenderSize.x / getWidth();
            h = (float) mConfig.mRenderSize.y / getHeight();
        }
        // mController must already be bound. Its engine may still be null, in which case the
        // update is dropped.
        final XE3DEngine engine = mController.getEngine();
        if(null != engine) {
            final XEDirector director = engine.getDirector();
            // Final copies of the factors let the lambda capture them. safeX to safeH are fields,
            // so the lambda reads whatever values they hold when the director runs it.
            final float realW = w;
            final float realH = h;
            director.queueEvent(() -> {
                // A safe area of (0, 80, 1080, 2260) with a 540x1170 render size in a 1080x2340
                // view is sent as (0, 40, 540, 1130). The int casts truncate any fractions.
                director.updateSafeArea((int) (safeX * realW), (int) (safeY * realH),
                        (int) (safeW * realW), (int) (safeH * realH));
            });
        }
    }

    /**
     * These methods run on GLSurfaceView's render thread. Each passes the call on only when a
     * surface callback is set.
     */
    private class GLSurfaceRender implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            if (null != mXeSurfaceCallback) {
                mXeSurfaceCallback.onSurfacePrepared();
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            if (null != mXeSurfaceCallback) {
                mXeSurfaceCallback.onSurfaceChanged(width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (null != mXeSurfaceCallback) {
                mXeSurfaceCallback.onDrawFrame();
                // Capture comes after the draw so that the frame read is the one just rendered.
                capture();
            }
        }
    }

    private class GLTextureRender implements GLTextureView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Logger.d(TAG, "GLTextureRender#onSurfaceCreated");
            if (null != mXeSurfaceCallback) {
                mXeSurfaceCallback.onSurfacePrepared();
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Logger.d(TAG, "GLTextureRender#onSurfaceChanged (" + width + "," + height + ")");
            if (null != mXeSurfaceCallback) {
                mXeSurfaceCallback.onSurfaceChanged(width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // View properties must be changed on the UI thread, so alpha is restored through post.
            // Several posts can queue before the first one runs; each just sets 1.
            if (mGLTextureView.getAlpha() < 1) {
                mGLTextureView.post(new Runnable() {
                    @Override
                    public void run() {
                        mGLTextureView.setAlpha(1);
                    }
                });
            }
            if (null != mXeSurfaceCallback) {
                mXeSurfaceCallback.onDrawFrame();
                capture();
            }
        }

        @Override
        public void onDestroyed() {
            if (null != mXeSurfaceCallback) {
                mXeSurfaceCallback.onDestroyed();
            }
        }
    }

    /**
     * Only surfaceDestroyed does more than log. Creation and size changes reach the engine through
     * GLSurfaceRender instead.
     */
    private class GLSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.d("surfaceCreated");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.d("surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.d("surfaceDestroyed");
            if (null != mXeSurfaceCallback) {
                mXeSurfaceCallback.onDestroyed();
            }
        }
    }

    /**
     * Implemented by the owner of the view. The renderer threads call these methods, except that
     * on the GLSurfaceView path onDestroyed comes from SurfaceHolder.Callback on the UI thread.
     */
    public interface XESurfaceCallback {

        void onSurfacePrepared();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();

        void onDestroyed();
    }

    /**
     * The path passed in is the one given to captureFrame for that request.
     */
    @KeepPublicMemberInterface
    public interface OnFrameCapturedCallback {

        void onFrameCaptured(final String filePath);
    }
}
