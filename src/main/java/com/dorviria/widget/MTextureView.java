/*
 * Base TextureView that registers itself as its own surface listener and clears the colour and
 * depth buffers on every surface callback unless a subclass overrides them. Touches become calls
 * on an ITouchEventHandler that the subclass supplies. Touch handling can be switched off. A size
 * set through setOutoutSize makes touches arrive with scale factors instead of the view.
 */
package com.dorviria.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import com.dorviria.xeengine.xnative.ITouchEventHandler;

import javax.microedition.khronos.opengles.GL10;

/**
 * TextureView的一些基类封装处理工作
 */
@Deprecated
public abstract class MTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private boolean isMultipleTouchEnabled = true;
    /**
     * When false, onTouchEvent returns false, so touches are not consumed by this view.
     */
    private boolean isTouchModeEnable = true;
    /**
     * Target size used to scale touch coordinates; when null, the view itself is passed to the
     * handler.
     */
    private Point outputSize;

    public MTextureView(Context context) {
        this(context, null);
    }

    public MTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        setFocusableInTouchMode(true);
        setSurfaceTextureListener(this);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // glClear acts on whichever GL context is current on the calling thread.
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchModeEnable) {
            return false;
        }
        ITouchEventHandler touchEventHandler = getEventHandler();
        if (touchEventHandler == null) {
            // With no handler the touch is still reported as consumed, so it is dropped instead of
            // reaching parent views.
            return true;
        }
        if (outputSize != null) {
            // The factors map view pixels to output pixels, e.g. an output of 1080x1920 on a
            // 540x960 view gives 2.0 and 2.0. Multiplying by 1.0f forces float division.
            touchEventHandler.handleTouchEvent(event, (outputSize.x * 1.0f) / this.getWidth(), (outputSize.y * 1.0f) / this.getHeight());
        } else {
            touchEventHandler.handleTouchEvent(event, this);
        }
        return true;
    }

    public void setTouchModeEnable(boolean touchModeEnable) {
        isTouchModeEnable = touchModeEnable;
    }

    protected abstract ITouchEventHandler getEventHandler();


    /**
     * Passing null restores the unscaled path.
     */
    public void setOutoutSize(Point point) {
        this.outputSize = point;
    }
}
