/*
 * Runs an OpenGL render loop on its own thread: each frame is drawn into a framebuffer texture,
 * shown on a preview surface, and, while recording, also drawn onto an encoder input surface.
 * Callers start the loop with startPreview or startPreviewSync, then change the volatile
 * isRecording flag through the record methods. The render thread sees the change on its next
 * frame, builds or tears down the encoder and its EGL surface, and wakes waiting callers through
 * the lock objects. Audio capture opens when preview starts, and its frames reach the encoder
 * under mEncoderLock. The render callback must be set before preview starts, since the loop calls
 * onRender without a null check.
 */
package com.dorviria.renderrecorder.xerecorder.renderer;

import android.graphics.Point;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.dorviria.KeepInterface;
import com.dorviria.gl.EGL14Wrapper;
import com.dorviria.gl.GLFrameBuffer;
import com.dorviria.gl.filter.LazyFilter;
import com.dorviria.renderrecorder.xerecorder.record.encoder.MMediaEncoderWrapper;
import com.dorviria.renderrecorder.xerecorder.record.recorder.MAudioRecorderWrapper;
import com.dorviria.renderrecorder.xerecorder.record.recorder.PacketData;
import com.dorviria.test.Logger;

public class RecorderPreviewRender {
    private static final String TAG = RecorderPreviewRender.class.getCanonicalName();

    /**
     * Error codes are passed negated to handleErrorHappend; only AUDIO_ERROR is used here.
     */
    final int AUDIO_ERROR = 302;
    final int CAMERA_INIT_ERR = 303;
    final int IMAGE_RENDER_ERR = 305;

    RenderCallback mRenderCallback;
    private Thread mRenderThread ;
    private Object mSurface;
    private Surface mVideoCodecSurface;
    /**
     * Written by the stop methods from caller threads and polled once per frame, so the loop exits
     * only after finishing the frame in progress.
     */
    private volatile boolean mExitFlag = false;
    /**
     * Stays true until guardRun has built its EGL state, and becomes true again after everything
     * is released. startPreviewSync waits for it to turn false, and stopPreviewSync returns at
     * once while it is true.
     */
    private volatile boolean isExited = true;
    private int mRenderFPS;
    /**
     * Start time of the current frame; sleep subtracts it to find how much of the frame interval
     * is left.
     */
    private long mLastFrameTime;
    /**
     * The dummy context owns the framebuffer texture. The preview and codec contexts are created
     * sharing it, so they can sample that same texture.
     */
    private EGL14Wrapper mDummyEglWrapper;
    private EGL14Wrapper mPreviewEglWrapper;
    private EGL14Wrapper mCodecEglWrapper;
    /**
     * The only request channel from callers to the render thread. The render thread also clears it
     * itself when no encoder surface could be made.
     */
    private volatile boolean isRecording = false;

    private GLFrameBuffer mFrameBuffer;

    //OpenGL
    private LazyFilter mScreenEndPoint;
    private LazyFilter mCodecEndPoint;

    //视频编码录制类
    private MMediaEncoderWrapper mMediaEncoder;
    private OnRecorderStartedCallback mOnRecorderStartedCallback;
    private OnRecorderStoppedCallback mOnRecorderStoppedCallback;
    private String mOutputPath;
    private long recordStartTime;
    /**
     * Written only on the render thread. It is false from codec EGL creation until a non-recording
     * frame has run finishRecord, so startRecord refuses to begin before the previous recording is
     * torn down.
     */
    private boolean isRecorderStopped = true;

    //Audio录制类
    private MAudioRecorderWrapper mAudioMediaRecord;
    private int mAudioSampleRate = 16000;
    private int mAudioChannels = 2;
    private int mAudioBitrate = 64000;
    private int mAudioBufferSize = 2048;


    // encode param
    private int mVideoBitrate = 5 * 1024 * 1000;
    private final int mVideoRotation = 0;
    private int mAudioBits = 16;

    /* ***********同步方法锁***************** */
    private final Object mStopRecorderLock = new Object();
    private final Object mStartRecorderLock = new Object();
    private final Object mStartPreviewLock = new Object();
    private final Object mEncoderLock = new Object();

    /**
     * x is the frame width and y its height. Both size the framebuffer, the viewport and the
     * encoded video.
     */
    private Point mSize;

    /**
     * Must run before startPreview, because initEnvironment reads mSize on the render thread.
     */
    public void init(Point mSize , int fps) {
        this.mRenderFPS = fps;
        this.mSize = mSize;
    }

    /**
     * The bitrates and audio settings are read when an encoder is created, so they take effect at
     * the next recording start. Sample rate and channels are also read by initAudioRecord when
     * preview starts.
     */
    public void init(Point mSize , int fps , int audioSample,int audioChannel,int audioBitrate, int videoBitrate) {
        this.mRenderFPS = fps;
        this.mSize = mSize;
        this.mAudioBitrate = audioBitrate;
        this.mAudioSampleRate = audioSample;
        this.mAudioChannels = audioChannel;
        this.mVideoBitrate = videoBitrate;
    }

    public void setRenderCallback(RenderCallback callback) {
        this.mRenderCallback = callback;
    }

    /**
     * Body of the render thread. It builds EGL state, signals startPreviewSync, and renders one
     * frame per pass until mExitFlag is set. It then releases GL, codec and audio resources and
     * reports onDestroyed.
     */
    private void guardRun(final Object surface) {
        this.mSurface = surface;
        initEnvironment();
        synchronized (mStartPreviewLock){
            isExited = false;
            mStartPreviewLock.notifyAll();
        }

        // The FBO and texture ids are read once and stay valid for the whole loop.
        int frameBuffer = mFrameBuffer.getFrameBuffer()[0];
        int textureId = mFrameBuffer.getTexture_out()[0];
        while (!mExitFlag) {
            mLastFrameTime = System.currentTimeMillis();
            //首先渲染到FBO
            mDummyEglWrapper.makeCurrent();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
            GLES20.glViewport(0, 0, mSize.x , mSize.y );
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            mRenderCallback.onRender();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);


            //渲染到屏幕
            mPreviewEglWrapper.makeCurrent();
            // Created lazily on the first frame, while the preview context is current, so its GL
            // objects belong to that context.
            if(mScreenEndPoint == null) {
                mScreenEndPoint = new LazyFilter();
                mScreenEndPoint.create();
            }
            mScreenEndPoint.draw(textureId);
            mPreviewEglWrapper.swapBuffer();

            //创建录制资源
            if(isRecording) {
                if (mCodecEglWrapper == null) {
                    createVideoAndAudioRecordDevices();
                    // No surface means the audio check or startEncoding failed. Recording is
                    // cancelled and startRecordSync is woken, and sleep still runs before continue
                    // so the loop keeps its pace.
                    if (mVideoCodecSurface == null) {
                        isRecording = false;
                        synchronized (mStartRecorderLock) {
                            mStartRecorderLock.notifyAll();
                        }
                        sleep();
                        continue;
                    }
                    mCodecEglWrapper = new EGL14Wrapper();
                    // Sharing the dummy context makes textureId usable when drawing into the codec
                    // surface.
                    mCodecEglWrapper.createMediaCodecEgl(mDummyEglWrapper.mEGLContext, mVideoCodecSurface);
                    isRecorderStopped = false;
                    //startrecord
                    synchronized (mStartRecorderLock) {
                        mStartRecorderLock.notifyAll();
                    }
                }
                mCodecEglWrapper.makeCurrent();
                if (mCodecEndPoint == null) {
                    mCodecEndPoint = new LazyFilter();
                    mCodecEndPoint.create();
                }
                if (mCodecEndPoint != null) {
                    mCodecEndPoint.draw(textureId);
                }
                mCodecEglWrapper.swapBuffer();
            }else {
                //destory
                finishRecord();
                isRecorderStopped = true;
            }

            sleep();
        }

        //释放相应资源
        if(mPreviewEglWrapper !=null){
            mPreviewEglWrapper.releaseEgl();
        }

        if(mCodecEglWrapper !=null){
            mCodecEglWrapper.releaseEgl();
        }

        if(mDummyEglWrapper !=null){
            mDummyEglWrapper.releaseEgl();
        }

        if(mCodecEndPoint !=null){
            mCodecEndPoint.destroy();
        }

        if(mScreenEndPoint !=null){
            mScreenEndPoint.destroy();
        }

        if(mAudioMediaRecord != null){
            mAudioMediaRecord.stopRecording();
            mAudioMediaRecord.releaseRecoding();
        }
        // Clearing mSurface lets a later startPreview create a new render thread.
        this.mSurface = null;
        isExited = true;
        mRenderCallback.onDestroyed();
    }

    /**
     * Example: at 25 fps the interval is 40 ms, so a 15 ms frame sleeps 25 ms and a 50 ms frame
     * sleeps 0. An fps of 0 falls back to 30, giving 33 ms. An interrupt is logged and the loop
     * continues.
     */
    private void sleep() {
        long now = System.currentTimeMillis();
        long fps = mRenderFPS == 0 ? 30 : mRenderFPS;
        long interval = 1000 / fps;
        long duration = now - mLastFrameTime;
        if (duration > interval) {
            duration = 0;
        } else {
            duration = interval - duration;
        }
        //控制帧率
        try {
            Thread.sleep(duration);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the render thread. The dummy context is made current first so the framebuffer is
     * created inside it.
     */
    private void initEnvironment(){
        mDummyEglWrapper = new EGL14Wrapper();
        mDummyEglWrapper.createDummyScreenEgl();
        mDummyEglWrapper.makeCurrent();

        mPreviewEglWrapper = new EGL14Wrapper();
        mPreviewEglWrapper.createScreenEgl(mDummyEglWrapper.mEGLContext, mSurface);

        mFrameBuffer = new GLFrameBuffer(mSize.x , mSize.y);
        mFrameBuffer.activityFrameBuffer(mSize.x , mSize.y);

        if(mRenderCallback != null){
            mRenderCallback.onPrepared();
        }
    }

    /**
     * The encoder is stopped under mEncoderLock so the audio callback never feeds it afterward.
     * The stopped callback is cleared after firing, so repeated idle frames deliver it only once.
     */
    private void finishRecord() {
        synchronized (mEncoderLock) {
            if (mMediaEncoder != null) {
                mMediaEncoder.stopEncoding();
                mMediaEncoder = null;
            }
        }

        if (mOnRecorderStoppedCallback != null) {
            mOnRecorderStoppedCallback.onRecorderStopped(mOutputPath);
            mOnRecorderStoppedCallback = null;
        }
        //编码OpenGLEs窗口，编码表面，编码器停止
        if (mCodecEglWrapper != null) {
            mCodecEglWrapper.releaseEgl();
            mCodecEglWrapper = null;
        }

        if (mCodecEndPoint != null) {
            mCodecEndPoint.destroy();
            mCodecEndPoint = null;
        }

        if (mVideoCodecSurface != null) {
            mVideoCodecSurface.release();
            mVideoCodecSurface = null;
        }

        // Wakes stopRecordSync, which waits here after clearing isRecording.
        synchronized (mStopRecorderLock){
            mStopRecorderLock.notifyAll();
        }
    }


    /**
     * Returns immediately. Audio capture opens on the caller's thread before the render thread
     * starts.
     */
    public synchronized void startPreview(final Object surface) {
        if (this.mSurface == null) {
            mRenderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    guardRun(surface);
                }
            }, "XERecorderRenderThread");

            initAudioRecord();
            mExitFlag = false;
            mRenderThread.start();
        }
    }

    /**
     * Like startPreview, but blocks until the render thread has set up EGL. If isExited already
     * turned false before the check, it does not wait.
     */
    public synchronized void startPreviewSync(final Object surface) {
        if (this.mSurface == null) {
            mRenderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    guardRun(surface);
                }
            }, "XERecorderRenderThread");
            initAudioRecord();
            mExitFlag = false;
            mRenderThread.start();
            synchronized (mStartPreviewLock){
                if(isExited) {
                    try {
                        mStartPreviewLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * While recording, exiting is deferred to the stop callback, so the recording is finished
     * before the loop ends.
     */
    public synchronized void stopPreview(){
        if(isRecording) {
            stopRecord(new OnRecorderStoppedCallback() {
                @Override
                public void onRecorderStopped(String path) {
                    mExitFlag = true;
                }
            });
        }else {
            mExitFlag = true;
        }
    }

    /**
     * Waits for the recording to finish, then gives the render thread up to 10 seconds to exit.
     */
    public synchronized void stopPreviewSync(){
        if(isExited){
            return;
        }

        stopRecordSync();

         mExitFlag = true;
        try {
            mRenderThread.join(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sets the flag; the render thread creates the encoder on its next frame and reports
     * through the callback. The call is ignored while recording, or until the previous recording
     * has been torn down.
     */
    public synchronized void startRecord(String path, OnRecorderStartedCallback callback) {
        if (isRecording || !isRecorderStopped) return;
        mOutputPath = path;
        mOnRecorderStartedCallback = callback;
        isRecording = true;
    }

    /**
     * The callback runs later on the render thread, from finishRecord, with mOutputPath.
     */
    public synchronized void stopRecord(OnRecorderStoppedCallback callback) {
        if (!isRecording) return;
        mOnRecorderStoppedCallback = callback;
        isRecording = false;
    }


    /**
     * Blocks until the render thread has created the codec EGL or given up. It does nothing if the
     * thread is not running or is already exiting.
     */
    public synchronized void startRecordSync(String path) {
        if (isRecording || mRenderThread == null || !mRenderThread.isAlive() || mExitFlag) return;
        synchronized (mStartRecorderLock) {
            mOutputPath = path;
            try {
                isRecording = true ;
                mStartRecorderLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "startRecordSync: ");
        }
    }

    /**
     * Returns the output path once finishRecord has run. It returns an empty string if not
     * recording, or if interrupted, in which case the interrupt status is restored.
     */
    public synchronized String stopRecordSync() {
        if (!isRecording ) return "";
        synchronized (mStopRecorderLock) {
            try {
                isRecording = false;
                mStopRecorderLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return "";
            }
        }
        return mOutputPath;
    }

    /**
     * Capture runs for the whole preview; frames reach an encoder only through the callback set in
     * createMediaEncoder.
     */
    private void initAudioRecord() {
        mAudioMediaRecord = new MAudioRecorderWrapper();
        mAudioMediaRecord.openRecorderDevice(mAudioSampleRate, mAudioBits, mAudioChannels, mAudioBufferSize);
        mAudioMediaRecord.startRecording();
    }

    /**
     * An encoder is built only when audio capture checks out. On a failed check, capture is
     * restarted and mVideoCodecSurface stays null, so the render loop cancels recording. An
     * exception during creation is reported as a failed start.
     */
    private void createVideoAndAudioRecordDevices() {
        if (mAudioMediaRecord != null) {
            // Check audio capture
            if (!mAudioMediaRecord.checkAudioCaptureStatus()) {
                mAudioMediaRecord.stopRecording();
                mAudioMediaRecord.startRecording();// try recorder  again
                handleErrorHappend(-AUDIO_ERROR);
            } else {
                try {
                    createMediaEncoder();
                } catch (Exception e) {
                    if (mOnRecorderStartedCallback != null) {
                        mOnRecorderStartedCallback.onRecorderStarted(false);
                    }
                }
            }
        } else {
            handleErrorHappend(-AUDIO_ERROR);
        }
    }

    private void createMediaEncoder() {
        int videoWidth = mSize.x;
        int videoHeight = mSize.y;
        // Rates under 10 fall back to 30, so init with 5 fps records at 30.
        int videoFps = mRenderFPS >= 10 ? mRenderFPS : 30;
        int videoRotate = mVideoRotation;
        int videoBitRate = mVideoBitrate;
        mMediaEncoder = new MMediaEncoderWrapper();
        mMediaEncoder.setOutputFilePath(mOutputPath);
        mMediaEncoder.setRecorderSpeed(1.0f);
        mMediaEncoder.setVideoInfo(videoWidth, videoHeight, videoFps, videoBitRate, 1, videoRotate, MMediaEncoderWrapper.VIDEO_MEDIA_SRC_TYPE_SURFACE);
        mMediaEncoder.setAudioInfo(mAudioSampleRate, mAudioBits, mAudioChannels, mAudioBitrate, mAudioBufferSize);
        // On failure the encoder is stopped and dropped, leaving mVideoCodecSurface null so the
        // render loop cancels recording.
        boolean ret = mMediaEncoder.startEncoding();
        if (!ret) {
            Logger.e(TAG, "Start encoding error !");
            mMediaEncoder.stopEncoding();
            mMediaEncoder = null;
            if (mOnRecorderStartedCallback != null) {
                mOnRecorderStartedCallback.onRecorderStarted(false);
            }
            return;
        }
        // The codec EGL wrapper draws into this encoder input surface.
        mVideoCodecSurface = mMediaEncoder.getVideoCodecSurface();
        if (mAudioMediaRecord != null) {
            // Audio frames can arrive on another thread; the lock and null check keep them from
            // reaching an encoder that finishRecord has stopped.
            mAudioMediaRecord.setOnFrameAvailabelCallback(new MAudioRecorderWrapper.OnAudioFrameAvailabel() {
                @Override
                public void onAudioFrameAvailable(PacketData b) {
                    synchronized (mEncoderLock) {
                        if (b != null && mMediaEncoder != null) {
                            mMediaEncoder.feedingAudioData(b);
                        }
                    }
                }
            });
        }
        if (mOnRecorderStartedCallback != null) {
            mOnRecorderStartedCallback.onRecorderStarted(true);
        }
        recordStartTime = SystemClock.uptimeMillis();

    }

    private void handleErrorHappend(int errorCode) {

    }

    /**
     * Invoked on the render thread: onPrepared after EGL setup, onRender each frame with the FBO
     * bound in the dummy context, and onDestroyed after release.
     */
    @KeepInterface
    public interface RenderCallback {
        void onPrepared();

        void onRender();

        void onDestroyed();
    }

    /**
     * Invoked on the render thread from finishRecord.
     */
    public interface OnRecorderStoppedCallback {
        public void onRecorderStopped(String path);
    }


    /**
     * Invoked on the render thread: false when encoder creation fails, true once encoding has
     * started.
     */
    public interface OnRecorderStartedCallback {
        public void onRecorderStarted(boolean success);
    }

}
