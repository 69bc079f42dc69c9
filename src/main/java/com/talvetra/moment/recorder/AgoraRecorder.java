/*
 * Wraps a RenderRecorder that initVideoClient creates from the core parameters; most other methods
 * forward to it and do nothing while it is null, before initialization or after release. The
 * preview SurfaceTexture is held only through a weak reference, guarded by the inherited syncOp
 * lock. A render-texture listener may be set before or after initVideoClient, since it is both
 * stored and passed to any existing client.
 */
package com.talvetra.moment.recorder;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;

import androidx.annotation.Nullable;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.util.Log4Cam;
import com.talvetra.moment.RenderRecorder;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.model.VideoFragment;

import java.lang.ref.WeakReference;

import lombok.SneakyThrows;

public class AgoraRecorder extends MomoRecorder {
    /**
     * Weak, so it does not keep the surface alive; once the surface is collected, startPreview()
     * treats it as missing.
     */
    private WeakReference<SurfaceTexture> agoraHolder;
    RenderRecorder mAgroClient;

    RenderTextureListener mRenderTextureListener;

    public void setRenderTextureListener(RenderTextureListener listener) {
        mRenderTextureListener = listener;
        if (mAgroClient != null) {
            mAgroClient.setRenderTextureListener(listener);
        }
    }

    public void pause() {
        if (mAgroClient != null) {
            mAgroClient.applyFilter();
        }
    }

    public boolean getPauseStatus() {
        if (mAgroClient != null) {
            return mAgroClient.resetFocus();
        }
        return false;
    }

    public void clearSurface() {
        if (mAgroClient != null) {
            mAgroClient.takePhotoIfRequested();
        }
    }

    public void resume() {
        if (mAgroClient != null) {
            mAgroClient.releaseEgl();
        }
    }

    /**
     * Unlike startPreview(holder), this stores the new surface only when a client exists, and it
     * clears the old reference first.
     */
    public void updateSurface(SurfaceTexture holder) {
        synchronized (syncOp) {
            if (mAgroClient != null) {
                if (null != agoraHolder) {
                    agoraHolder.clear();
                }
                agoraHolder = new WeakReference<>(holder);
                mAgroClient.setSurface(holder);
            }
        }
    }

    public void startPreview(SurfaceTexture holder) {
        synchronized (syncOp) {
            agoraHolder = new WeakReference<>(holder);
            if (mAgroClient != null) {
                mAgroClient.setSurface(holder);
            }
        }
    }

    @Override
    @SneakyThrows
    public void startPreview() {
        synchronized (syncOp) {
            try {
                if (agoraHolder != null && agoraHolder.get() != null) {
                    mAgroClient.setSurface(agoraHolder.get());
                } else {
                    throw new Exception("Invalid surfaceHolder");
                }
            } catch (Throwable e) {
                Log4Cam.e(e.getMessage());
                throw e;
            }
        }
    }

    /**
     * Replaces any earlier client, then attaches a listener that was stored before this call.
     */
    @Override
    public void initVideoClient(MRCoreParameters rawParams) {
        //init video
        mAgroClient = new RenderRecorder(rawParams);
        if (mRenderTextureListener != null) {
            mAgroClient.setRenderTextureListener(mRenderTextureListener);
        }
    }


    @Override
    public void setPreviewInfoListener(MultiRecorder.cameraPreviewInfo info) {
        if (mAgroClient != null) {
            mAgroClient.setCameraInfoListener(info);
        }
    }

    /**
     * Null texture objects and calls made before initVideoClient are ignored.
     */
    public void setTextureObj(Object textureObj) {
        if (mAgroClient == null || textureObj == null) {
            return;
        }
        mAgroClient.setEncoderSurface(textureObj);
    }

    @Override
    public void setOnRecordStartedListener(MRecorderActions.OnRecordStartListener l) {

    }

    @Override
    public void setOnRecordStoppedListener(MRecorderActions.OnRecordStoppedListener l) {

    }

    @Override
    public void startRecording(@Nullable String destinationUri, MRecorderActions.OnRecordStartListener listener) {

    }

    @Override
    public VideoFragment stopRecording(MRecorderActions.OnRecordStoppedListener listener) {
        return null;
    }

    /**
     * Only stores the surface; the client receives it at the next startPreview().
     */
    public void setPreviewDisplay(SurfaceTexture holder) {
        synchronized (syncOp) {
            agoraHolder = new WeakReference<>(holder);
        }
    }

    /**
     * The emptied weak reference stays non-null, so a startPreview() after release throws the
     * invalid-surface exception.
     */
    @Override
    public void release() {
        super.release();
        mAgroClient = null;
        if (null != agoraHolder) {
            agoraHolder.clear();
        }
    }

    /**
     * Passed to RenderRecorder; it receives a texture id together with its EGL context and size.
     */
    public interface RenderTextureListener {
        void onRenderTexture(int textureId, EGLContext eglContext, int width, int height);
    }
}
