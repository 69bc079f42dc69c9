/*
 * A GLTextureView that, when its SurfaceTexture becomes available, clears colour and depth to
 * white with zero alpha. It then passes the texture to an optional RecordTextureListener before
 * the superclass handles it. On destruction it notifies the listener first and returns the
 * superclass's result. The listener must be set before the surface appears, or that event is
 * missed.
 */
package com.dorviria.renderrecorder.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.dorviria.renderrecorder.media.listener.RecordTextureListener;
import com.dorviria.xeview.GLTextureView;

/**
 * GLTextureView,将SurfaceTexture的可用和销毁通知给RecordTextureListener
 */
public class OriginGLTextureView extends GLTextureView{

    private static final String TAG = "com.dorviria.renderrecorder.widget.OriginGLTextureView";

    /**
     * Null means surface events are handled only by GLTextureView.
     */
    private RecordTextureListener mRecordTextureListener;

    public OriginGLTextureView(Context context) {
        super(context);
    }

    public void setRecordTextureListener(RecordTextureListener recordTextureListener) {
        mRecordTextureListener = recordTextureListener;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The listener sees the texture before the superclass starts using it.
        if (mRecordTextureListener != null) {
            mRecordTextureListener.onOriginTextureAvailable(surface, width, height);
        }
        super.onSurfaceTextureAvailable(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Notification comes before the superclass decides whether the SurfaceTexture is released.
        if (mRecordTextureListener != null) {
            mRecordTextureListener.onOriginTextureDestroyed(surface);
        }
        return super.onSurfaceTextureDestroyed(surface);
    }
}
