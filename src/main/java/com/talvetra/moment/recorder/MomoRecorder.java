/*
 * Wraps one RecorderBase video client behind a facade whose setters store each option in a field
 * and, when the client already exists, forward it at once. prepare() creates the client if there
 * is none (LegacyVideoClient below API 19, otherwise VideoClientV19 with the AR flag, session and
 * shared EGL context), replays every stored option and listener onto it, then initializes and
 * configures it. Session, shared context and camera-version settings must therefore come before
 * prepare, and prepare before preview or recording. Most lifecycle calls lock syncOp. The client
 * reports visual size changes back through onVisualSizeChanged, which posts a resize of the held
 * SurfaceHolder to the main thread.
 */
package com.talvetra.moment.recorder;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.core.glcore.cv.HandGestureDetector;
import com.core.glcore.cv.ObjectDetector;
import com.core.glcore.datadot.DataDotUtils;
import com.core.glcore.util.BodyLandHelper;
import com.core.glcore.util.FacerigHelper;
import com.core.glcore.util.SegmentHelper;
import com.galravan.mdlog.MDLog;
import com.google.ar.core.Session;
import com.talvetra.moment.RecorderBase;
import com.talvetra.moment.VideoClientV19;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.config.VisualSizeChangeListener;
import com.talvetra.moment.LegacyVideoClient;
import com.talvetra.moment.model.VideoFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Implements VisualSizeChangeListener so the client can report a new visual size; prepare
 * registers this object on the client and release unregisters it.
 */
public class MomoRecorder implements VisualSizeChangeListener {
    private final String TAG = "MomoRecorder";

    /**
     * Listener fields are kept so prepare can replay them onto a newly created client; null means
     * no listener.
     */
    private MRecorderActions.OnRecordStartListener mOnRecordingStartedListener = null;
    private MRecorderActions.OnRecordStoppedListener mOnRecordingStoppedListener = null;
    private MRecorderActions.OnErrorListener mOnErrorListener = null;
    private MRecorderActions.OnFacedetectedListener facedetectedListener = null;
    private MRecorderActions.OnTakePhotoListener takePhotoListener = null;
    private MRecorderActions.OnMMCVModelUploadListener mmcvModelUploadListener = null;
    private MRecorderActions.OnRenderFrameListener mOnRenderFrameListener = null;
    private MRecorderActions.OnBarenessCheckListener barenessCheckListener = null;
    private MRecorderActions.OnMMCVModelUploadListener barenessUploadListener = null;
    private MRecorderActions.OnFirstFrameRenderedListener firstFrameRenderedListener = null;
    private MRecorderActions.OnErrorDotDataListener mOnErrorDotDataListener = null;
    private MRecorderActions.OnFeatureDetectedListener featureDetectedListener;
    /**
     * Forwarded through the client's setLowLatency, both by setDoFaceDetect and during prepare.
     */
    private boolean doFaceDetect = false;
    private boolean drawPointerDebug = false; // 是否绘制特征点调试
    private EGLContext mSharedEGLContext;
    /**
     * eyeScale goes to the client's setZoom and faceThinScale to setExposure, each both when set
     * and during prepare.
     */
    private float eyeScale = 0f;
    private float faceThinScale = 0f;
    /**
     * With the defaults warpType 1 and faceWarpEnabled true, prepare passes 1 to setBeautyLevel
     * unless a setter changed them.
     */
    private int warpType = 1;
    private boolean faceWarpEnabled = true;
    /**
     * Written by updateSurfaceSize before it posts; the posted task reads these fields when it
     * runs, so a second call made before an earlier task runs decides the size both tasks apply.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * isAR and mSession are read only when initVideoClient constructs the client, so changing them
     * once a client exists has no effect on it.
     */
    private boolean isAR = false;
    private Session mSession = null;
    /**
     * Copied into mrCoreParameters.useCameraV2 on every prepare, so a change takes effect at the
     * next prepare.
     */
    private boolean useCameraVersion2 = false;
    /**
     * These package-private fields are replayed in prepare; the path fields and flashMode are
     * forwarded there only when non-null.
     */
    List<String> faceDetectModePath;
    String flashMode = null;
    String barenessModelPath;
    String barenessImagePath;
    boolean eyeDetectSwitch;
    boolean needFeatureData;
    private boolean expressionSwitch = false;

    /**
     * Replayed to the client during prepare and by setPreviewInfoListener.
     */
    private MultiRecorder.cameraPreviewInfo cameraPreviewInfo = null;

    /**
     * Stored by prepare; startRecording, switchCamera and resetCamera read it, so prepare must run
     * before them.
     */
    private MRConfig mrConfig;


    /**
     * 将使用的组件
     */
    RecorderBase mVideoClient;

    /**
     * Replayed by prepare; cleared to null by release.
     */
    private ICamera.onCameraSetListener cameraSetListener;

    /**
     * 保存录制对象的引用
     */
    WeakReference<SurfaceHolder> mHolder;

    /**
     * Guards client creation, preview, recording and release; several setters such as
     * setFaceEyeScale do not take it.
     */
    final Object syncOp = new Object(); // sync object
    /**
     * A single instance handed to the client at construction and later written in place by
     * initCoreParams, setVisualSize, startRecording and the parameter-changed listener.
     */
    private MRCoreParameters mrCoreParameters = new MRCoreParameters();
    private MRecorderActions.OnEncodeSizeChangeListener encodeSizeChangeListener;

    /**
     * Bound to the main looper so posted surface resizes run on the UI thread; release sets it to
     * null and prepare creates a new one.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public MomoRecorder() {
    }

    public void loadFaceModel() {

    }

    /**
     * Stores the flag and forwards it through the client's setMuted; prepare replays the stored
     * value.
     */
    public void setDrawPointerDebug(boolean pointerDebug) {
        drawPointerDebug = pointerDebug;
        if (mVideoClient != null) {
            mVideoClient.setMuted(drawPointerDebug);
        }
    }

    /**
     * Forwarded through setFilterType without being stored, so a client created later by prepare
     * does not receive it.
     */
    public void setAdjustBrightnessInterval(int level) {
        if (mVideoClient != null) {
            mVideoClient.setFilterType(level);
        }
    }

    /**
     * Must be called before the first prepare, because only the client constructor consumes these
     * values.
     */
    public void setSessionInfo(Session session, boolean isAR) {
        mSession = session;
        this.isAR = isAR;
    }


    public void setSharedContext(EGLContext context) {
        mSharedEGLContext = context;
    }

    /**
     * Creates the client only when none exists, so repeated calls keep the first instance and its
     * construction arguments; the legacy client gets only the parameters, the newer one also gets
     * the AR flag, session and shared EGL context.
     */
    public void initVideoClient(MRCoreParameters mrCoreParameters) {
        if (mVideoClient == null) {
            if (Build.VERSION.SDK_INT < 19) {
                mVideoClient = new LegacyVideoClient(mrCoreParameters);
            } else {
                mVideoClient = new VideoClientV19(mrCoreParameters, isAR, mSession, mSharedEGLContext);
            }
            MDLog.i("RecoderUtils", mrCoreParameters.toString() + " isAR = " + isAR);
        }
    }

    /**
     * 检查必要的准备信息
     */
    public boolean prepare(Context context, int flag, MRConfig mrConfig) {
        // The whole sequence runs under syncOp so preview, recording and release cannot interleave
        // with client setup.
        synchronized (syncOp) {
            this.mrConfig = mrConfig;
            // handler is null after release; recreating it lets a released recorder be prepared
            // again.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // 对MRcoreparameters设置
            initCoreParams(mrConfig);
            mrCoreParameters.useCameraV2 = useCameraVersion2;

            initVideoClient(mrCoreParameters);
            mVideoClient.setVisualSizeChangeListener(this);
            // The stored start and stopped listeners are passed to the remove methods here;
            // startRecording installs a start listener per call.
            mVideoClient.removeRecordStartListener(mOnRecordingStartedListener);
            mVideoClient.removeRecordStoppedListener(mOnRecordingStoppedListener);

            //设置CameraSetListener
            mVideoClient.setCameraListener(cameraSetListener);
            // 设置当前的AudioCallback
            mVideoClient.setAudioDataCallback(mAudioDataCallback);

            mVideoClient.setErrorListener(mOnErrorListener);

            mVideoClient.setErrorDotDataListener(mOnErrorDotDataListener);


            // Every stored option is replayed before init so the client starts with the settings
            // made before it existed.
            mVideoClient.setLowLatency(doFaceDetect);

            mVideoClient.setZoom(eyeScale);
            mVideoClient.setExposure(faceThinScale);
            // A disabled warp sends 0 while warpType keeps its value.
            mVideoClient.setBeautyLevel(faceWarpEnabled ? warpType : 0);
            mVideoClient.setMuted(drawPointerDebug);

            // The callback refreshes the shared rotation from the mrConfig passed to this prepare
            // call each time the client reports a parameter change.
            mVideoClient.setParameterChangedListener(new MRecorderActions.OnParameterChangedListener() {
                @Override
                public void onParameterChanged() {
                    mrCoreParameters.videoRotation = mrConfig.getVideoRotation();
                }
            });

            mVideoClient.setFaceDetectedListener(facedetectedListener);
            mVideoClient.setTakePhotoListener(takePhotoListener);
            mVideoClient.setModelUploadListener(mmcvModelUploadListener);
            mVideoClient.setRenderFrameListener(mOnRenderFrameListener);
            mVideoClient.setBarenessCheckListener(barenessCheckListener);
            mVideoClient.removeModelUploadListener(barenessUploadListener);
            mVideoClient.setFirstFrameListener(firstFrameRenderedListener);

            // Null fields are skipped, so the client keeps its own defaults for them.
            if (flashMode != null) {
                mVideoClient.setCoverPath(flashMode);
            }
            mVideoClient.setHdrEnabled(needFeatureData);
            mVideoClient.setFeatureDetectedListener(featureDetectedListener);
            mVideoClient.setFlipped(expressionSwitch);
            mVideoClient.setCameraPreviewInfo(cameraPreviewInfo);
            mVideoClient.setEncodeSizeChangeListener(encodeSizeChangeListener);
            if (barenessModelPath != null) {
                mVideoClient.setWatermarkPath(barenessModelPath);
            }
            if (barenessImagePath != null) {
                mVideoClient.setLogPath(barenessImagePath);
            }
            if (faceDetectModePath != null) {
                mVideoClient.setResourcePaths(faceDetectModePath);
            }
            // Only a true value is forwarded here, so a client created by prepare never receives
            // false from this field.
            if (eyeDetectSwitch) {
                mVideoClient.setLandscape(eyeDetectSwitch);
            }
            // init must precede setConfig, which applies the flag and config to the initialized
            // client.
            mVideoClient.init(context);
            try {
                // A false result and a thrown exception both make prepare return false, yet the
                // client stays assigned and a retry reuses it.
                if (!mVideoClient.setConfig(flag, mrConfig)) {
                    MDLog.i("RecoderUtils", "Recoder prepare failed !!!");
                    return false;
                }
            } catch (Exception e) {
                MDLog.e("RecoderUtils", "Record prepare failed ! ", e);
                return false;
            }

            MDLog.i("RecoderUtils", "Recoder prepare success !!!");
            return true;
        }
    }

    /**
     * Assumes prepare has already created the client; there is no null check here.
     */
    public void startPreview(Object surface) {
        synchronized (syncOp) {
            mVideoClient.setOutput(surface);
        }
    }

    /**
     * Kept weakly so this recorder does not keep the holder alive; updateSurfaceSize and
     * startPreview() read it later.
     */
    public void startPreview(SurfaceHolder holder) {
        synchronized (syncOp) {
            mHolder = new WeakReference<>(holder);
            // 设置录制部分的surfaceholder
            if (mVideoClient != null) {
                mVideoClient.setOutput(holder.getSurface());
            }
        }
    }

    /**
     * Returns quietly when no holder was ever set and logs when it has been collected; otherwise
     * stores the size and posts setFixedSize to the main-thread handler.
     */
    protected void updateSurfaceSize(final int width, final int height) {
        if (mHolder == null) {
            return;
        }
        final SurfaceHolder holder = mHolder.get();
        if (holder == null) {
            MDLog.e("RecoderUtils", "UpdateSurfaceSize is failed because of the SurfaceHolder is null !!!");
            return;
        }
        surfaceHeight = height;
        surfaceWidth = width;
        handler.post(new Runnable() {
            @Override
            public void run() {
                holder.setFixedSize(surfaceWidth, surfaceHeight);
                MDLog.i("RecoderUtils", "The recoder surface width = " + surfaceWidth + " height = " + surfaceHeight);
            }
        });
    }

    /**
     * Falls back to 90 when no client exists, otherwise returns the client's getCameraId value.
     */
    public int getRestoreDegree() {
        if (mVideoClient == null) {
            return 90;
        }
        return mVideoClient.getCameraId();
    }

    /**
     * Falls back to 90 when no client exists, otherwise returns the client's getRotation value.
     */
    public int getRotateDegree() {
        if (mVideoClient == null) {
            return 90;
        }
        return mVideoClient.getRotation();
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        // Releases the client but keeps the reference; the segment and face-rig helpers are
        // released even when no client exists.
        synchronized (syncOp) {
            if (mVideoClient != null) {
                mVideoClient.release();
            }
            SegmentHelper.release();
            FacerigHelper.releseFaceRigInfo();
        }
    }

    public void setMediaOutPath(String savePath) {
        synchronized (syncOp) {
            if (mVideoClient != null) {
                mVideoClient.setOutputPath(savePath);
            }
        }
    }

    /**
     * 开始视频录制
     */
    public void startRecording(@Nullable String saveFilePath, MRecorderActions.OnRecordStartListener listener) {
        // Without a client nothing happens and no error is raised.
        synchronized (syncOp) {
            if (mVideoClient != null) {
                // Rotation is refreshed from the stored config so each recording uses its current
                // value.
                mrCoreParameters.videoRotation = mrConfig.getVideoRotation();
                mVideoClient.removeRecordStartListener(mOnRecordingStartedListener);
                mVideoClient.removeRecordStoppedListener(mOnRecordingStoppedListener);
                // A non-empty path wins; with an empty or null path the client's existing output
                // path is used, for example one given earlier through setMediaOutPath, and if that
                // is also empty a RuntimeException is thrown.
                if (!TextUtils.isEmpty(saveFilePath)) {
                    mVideoClient.setOutputPath(saveFilePath);
                } else if (TextUtils.isEmpty(mVideoClient.getOutputPath())) {
                    MDLog.e("RecoderUtils", "Video Output is Null!");
                    throw new RuntimeException("Video Output is Null!");
                }
                mVideoClient.setRecordStartListener(listener);
            }
        }
    }

    public synchronized void setBackGroundMusicPath(String sdCardPath, int musicStartTime, int musicEndTime) {
    }

    /**
     * 停止视频录制
     */
    public VideoFragment stopRecording(MRecorderActions.OnRecordStoppedListener listener) {
        // Returns the client's fragment for this recording, or null when no client exists.
        synchronized (syncOp) {
            if (mVideoClient != null) {
                return mVideoClient.stopRecording(listener);
            }
            return null;
        }
    }

    /**
     * Copies video, encoder, audio and detection settings from the config into the shared
     * parameters.
     */
    private void initCoreParams(MRConfig mrConfig) {
        mrCoreParameters.visualWidth = mrConfig.getVisualSize().getWidth();
        mrCoreParameters.visualHeight = mrConfig.getVisualSize().getHeight();

        mrCoreParameters.videoBitrate = mrConfig.getVideoBitRate();
        mrCoreParameters.videoFPS = mrConfig.getVideoFPS();
        this.mrCoreParameters.videoRotation = mrConfig.getVideoRotation();
        mrCoreParameters.previewBufferCount = mrConfig.getPreviewBufferCount();

        mrCoreParameters.threadPauseTimeForData = mrConfig.getThreadPauseForData();
        mrCoreParameters.encoderGopMode = mrConfig.getEncoderGopMode();
        mrCoreParameters.scaleMode = mrConfig.getScaleMode();
        mrCoreParameters.scaleRatio = mrConfig.getScaleRatio();
        mrCoreParameters.useDefaultEncodeSize = mrConfig.getUseDefaultEncodeSize();
        mrCoreParameters.audioRecoderSampleRate = mrConfig.getAudioSampleRate();
        mrCoreParameters.audioRecoderChannelConfig = mrConfig.getAudioChannels();
        mrCoreParameters.audioBufferSize = mrConfig.getAudioBufferSize();
        mrCoreParameters.mFrameRateRenderMode = mrConfig.getFrameRateRenderMode();
        mrCoreParameters.mCodecStopAsync = mrConfig.getCodecStopAsync();
        mrCoreParameters.isFaceSegment = mrConfig.getFaceSegment();
        mrCoreParameters.isGetBeautyScore = mrConfig.isGetBeautyScore();
    }

    /**
     * 动态切换前置或者后置摄像头
     */
    public void switchCamera(int index) {
        // Passes the index together with the stored config to the client's applyConfig.
        synchronized (syncOp) {
            if (mVideoClient != null) {
                mVideoClient.applyConfig(index, mrConfig);
            }
        }
    }

    /**
     * Passes the camera id together with the stored config to the client's checkConfig.
     */
    public void resetCamera(int cameraId) {
        synchronized (syncOp) {
            if (mVideoClient != null) {
                mVideoClient.checkConfig(cameraId, mrConfig);
            }
        }
    }

    public void setOnPreparedListener(MRecorderActions.OnPreparedListener onPreparedListener) {
    }

    /**
     * 设置开始录制视频
     */
    public void setOnRecordStartedListener(MRecorderActions.OnRecordStartListener listener) {
        // Stores the listener for prepare and hands the same listener to the client's
        // removeRecordStartListener; unsetListeners calls this with null.
        synchronized (syncOp) {
            mOnRecordingStartedListener = listener;
            if (mVideoClient != null) {
                mVideoClient.removeRecordStartListener(listener);
            }
        }
    }

    /**
     * 设置录制视频停止状态的监听
     */
    public void setOnRecordStoppedListener(MRecorderActions.OnRecordStoppedListener listener) {
        // Stores the listener and hands it to removeRecordStoppedListener, mirroring
        // setOnRecordStartedListener.
        synchronized (syncOp) {
            mOnRecordingStoppedListener = listener;
            if (mVideoClient != null) {
                mVideoClient.removeRecordStoppedListener(listener);
            }
        }
    }

    public void setOnFPSChangeListener(MRecorderActions.OnFpsChangeListener listener) {
    }

    /**
     * Stored under the lock and forwarded through setLowLatency, as prepare does.
     */
    public void setDoFaceDetect(boolean doFaceDetect) {
        synchronized (syncOp) {
            this.doFaceDetect = doFaceDetect;
            if (mVideoClient != null) {
                mVideoClient.setLowLatency(doFaceDetect);
            }
        }
    }

    /**
     * Forwards the rectangle and callback to the client's autoFocus; nothing happens without a
     * client.
     */
    public void focusOnRect(Rect focusRect, Camera.AutoFocusCallback callback) {
        if (mVideoClient != null) {
            mVideoClient.autoFocus(focusRect, callback);
        }
    }

    /**
     * 聚焦
     */
    public void focusOnTouch(double x, double y, int viewWidth, int viewHeight) {
        // Delegates with isTouch set to true.
        focusOnTouch(x, y, viewWidth, viewHeight, true);
    }

    /**
     * Forwards the touch point and view size to the client's setCropRegion.
     */
    public void focusOnTouch(double x, double y, int viewWidth, int viewHeight, boolean isTouch) {//camera focus on touch area
        if (mVideoClient != null) {
            mVideoClient.setCropRegion(x, y, viewWidth, viewHeight);
        }
    }

    public void setFaceEyeScale(float eyeScale) {
        this.eyeScale = eyeScale;
        if (mVideoClient != null) {
            mVideoClient.setZoom(eyeScale);
        }
    }

    public void setFaceThinScale(float faceThinScale) {
        this.faceThinScale = faceThinScale;
        if (mVideoClient != null) {
            mVideoClient.setExposure(faceThinScale);
        }
    }

    /**
     * Also re-enables warp: after setFaceWarp(false), setAwlFaceType(3) sends 3 and leaves warp
     * enabled.
     */
    public void setAwlFaceType(int warpType) {
        this.warpType = warpType;
        faceWarpEnabled = true;
        if (mVideoClient != null) {
            mVideoClient.setBeautyLevel(this.warpType);
        }
    }

    public void setFaceWarp(boolean isWarp) {
        // false forwards 0 but keeps warpType, so true forwards the stored type again.
        faceWarpEnabled = isWarp;
        if (mVideoClient != null) {
            mVideoClient.setBeautyLevel(faceWarpEnabled ? warpType : 0);
        }
    }

    /**
     * Forwarded through setStabilization without being stored, so prepare does not replay it.
     */
    public void setSegmentDetect(boolean isSegment) {
        if (mVideoClient != null) {
            mVideoClient.setStabilization(isSegment);
        }
    }

    /**
     * Forwarded through setFlag without being stored, so prepare does not replay it.
     */
    public void setGestureDetector(Boolean isDetect) {
        if (mVideoClient != null) {
            mVideoClient.setFlag(isDetect);
        }
    }

    /**
     * 主要用来调整视频大小
     */
    public Size setVisualSize(int width, int height) {
        // Writes the requested size into the shared parameters but returns the client's preview
        // size rather than the requested one; returns null with no client.
        mrCoreParameters.visualWidth = width;
        mrCoreParameters.visualHeight = height;
        if (mVideoClient != null) {
            return mVideoClient.getPreviewSize();
        }
        return null;
    }

    /**
     * Returns the client's getWidth value, or 0 without a client.
     */
    public int getCameraFPS(){
        if(null != mVideoClient){
            return mVideoClient.getWidth();
        }
        return 0;
    }

    /**
     * Returns the client's getCameraState value, or 0 without a client.
     */
    public int getRenderFPS(){
        if(null != mVideoClient){
            return mVideoClient.getCameraState();
        }
        return 0;
    }

    /**
     * Set by setAudioDataCallback, replayed by prepare and cleared by release.
     */
    private MRecorderActions.AudioDataCallback mAudioDataCallback;

    public void setFacedetectedListener(MRecorderActions.OnFacedetectedListener facedetectedListener) {
        this.facedetectedListener = facedetectedListener;
        if (mVideoClient != null) {
            mVideoClient.setFaceDetectedListener(this.facedetectedListener);
        }
    }

    /**
     * Forwards every argument to the client's setSticker.
     */
    public void takePhoto(String path, boolean isSegment, int left, int top, int size, int alpha) {
        if (null != mVideoClient) {
            mVideoClient.setSticker(path, isSegment, left, top, size, alpha);
        }
    }

    public void setOnTakePhotoListener(MRecorderActions.OnTakePhotoListener listener) {
        this.takePhotoListener = listener;
        if (mVideoClient != null) {
            mVideoClient.setTakePhotoListener(listener);
        }
    }

    /**
     * Reports false whenever no client exists, whatever the camera supports.
     */
    public boolean isSupportFlashOnMode() {
        if (mVideoClient != null) {
            return mVideoClient.isSupportFlashOnMode();
        }
        return false;
    }

    public boolean isSupportFlashAutoMode() {
        if (mVideoClient != null) {
            return mVideoClient.isSupportFlashAutoMode();
        }
        return false;
    }

    /**
     * Forwarded through setCoverPath; prepare replays it only when it is non-null.
     */
    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
        if (mVideoClient != null) {
            mVideoClient.setCoverPath(flashMode);
        }
    }

    public void setDigimonMode(boolean enable, String path1, String path2, String path3) {
        if (mVideoClient != null) {
            mVideoClient.setDigimonMode(enable, path1, path2, path3);
        }
    }

    public void setNeedFeatureData(boolean needFeatureData) {
        this.needFeatureData = needFeatureData;
        if (mVideoClient != null) {
            mVideoClient.setHdrEnabled(needFeatureData);
        }
    }

    /**
     * Null or empty paths return false without touching the file system.
     */
    private boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * A missing file returns false without calling the detector; otherwise the detector's own load
     * result is returned.
     */
    public boolean loadGestureModel(String path) {
        if (isFileExist(path))
            return ObjectDetector.getInstance().loadModel(path);
        return false;

    }

    /**
     * Same check as loadGestureModel, applied to the hand gesture detector.
     */
    public boolean loadHandGestureModel(String path) {
        if (isFileExist(path))
            return HandGestureDetector.getInstance().loadModel(path);
        return false;
    }

    /**
     * Passes the path on without the existence check used by the other loaders.
     */
    public void loadSegmentModel(String model) {
        SegmentHelper.setModelPath(model);
    }

    /**
     * A missing file is ignored silently, since there is no return value.
     */
    public void loadBodyLandModel(boolean is3D, String model) {
        if (isFileExist(model)) {
            BodyLandHelper.setModelTypeAndPath(is3D, model);
        }
    }

    /**
     * Returns the client's isRecording value, and false without a client.
     */
    public boolean isFrontCamera() {
        return mVideoClient != null && mVideoClient.isRecording();
    }

    public void selectFaceDetectFilter(BasicFilter filter) {
        if (mVideoClient != null) {
            mVideoClient.addFilter(filter);
        }
    }

    public void addFilterToDestory(BasicFilter filter) {
        if (mVideoClient != null) {
            mVideoClient.removeFilter(filter);
        }
    }

    /**
     * Only stores the holder; the no-argument startPreview consumes it.
     */
    public void setPreviewDisplay(SurfaceHolder holder) {
        synchronized (syncOp) {
            mHolder = new WeakReference<>(holder);
        }
    }

    /**
     * Requires setPreviewDisplay or startPreview(SurfaceHolder) first; it then sends the holder's
     * surface to the client and pushes the surface frame size into the shared parameters.
     */
    public void startPreview() {
        try {
            synchronized (syncOp) {
                try {

                    // Covers both a holder never set and one already garbage collected.
                    if (mHolder == null || mHolder.get() == null) {
                        MDLog.i("RecoderUtils", "Invalid surfaceHolder of recoder !!!");
                        throw new Exception("Invalid surfaceHolder");
                    }
                    mVideoClient.setOutput(mHolder.get().getSurface());
                    // For a 1080x1920 surface frame, visualWidth and visualHeight become 1080 and
                    // 1920; the returned preview size is ignored.
                    setVisualSize(mHolder.get().getSurfaceFrame().width(), mHolder.get().getSurfaceFrame().height());
                } catch (Throwable e) {
                    MDLog.printErrStackTrace("RecoderUtils", e);
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets the checked Exception leave a method that declares no throws
            // clause; writing throw only satisfies the compiler, because the call never returns.
            throw sneakyThrow(thrown);
        }
    }

    public void setOnErrorListener(MRecorderActions.OnErrorListener listener) {
        mOnErrorListener = listener;
        if (mVideoClient != null) {
            mVideoClient.setErrorListener(mOnErrorListener);
        }
    }

    /**
     * 设置当前相机设置的监听
     */
    public void setOnCameraSetListener(ICamera.onCameraSetListener cameraListener) {
        // Under the lock so it cannot race with prepare replaying the stored listener.
        synchronized (syncOp) {
            cameraSetListener = cameraListener;

            if (mVideoClient != null) {
                mVideoClient.setCameraListener(cameraSetListener);
            }
        }
    }

    public void setAudioDataCallback(MRecorderActions.AudioDataCallback audioDataCallback) {
        synchronized (syncOp) {
            this.mAudioDataCallback = audioDataCallback;
            if (mVideoClient != null) {
                mVideoClient.setAudioDataCallback(this.mAudioDataCallback);
            }
        }
    }

    public void setOnFeatureDetectedListener(MRecorderActions.OnFeatureDetectedListener listener) {
        this.featureDetectedListener = listener;
        if (mVideoClient != null) {
            mVideoClient.setFeatureDetectedListener(listener);
        }
    }

    public void setMmcvModelUploadListener(MRecorderActions.OnMMCVModelUploadListener listener) {
        this.mmcvModelUploadListener = listener;
        if (mVideoClient != null) {
            mVideoClient.setModelUploadListener(this.mmcvModelUploadListener);
        }
    }

    public void setOnRenderFrameListener(MRecorderActions.OnRenderFrameListener listener) {
        this.mOnRenderFrameListener = listener;
        if (null != mVideoClient) {
            mVideoClient.setRenderFrameListener(this.mOnRenderFrameListener);
        }
    }

    public void setOnBarenessCheckListener(MRecorderActions.OnBarenessCheckListener listener) {
        this.barenessCheckListener = listener;
        if (null != mVideoClient) {
            mVideoClient.setBarenessCheckListener(this.barenessCheckListener);
        }
    }

    /**
     * Stores the listener and hands it to removeModelUploadListener, as prepare does.
     */
    public void setBarenessUploadListener(MRecorderActions.OnMMCVModelUploadListener listener) {
        this.barenessUploadListener = listener;
        if (null != mVideoClient) {
            mVideoClient.removeModelUploadListener(this.barenessUploadListener);
        }

    }

    public void setOnFirstFrameRenderedListener(MRecorderActions.OnFirstFrameRenderedListener listener) {
        this.firstFrameRenderedListener = listener;
        if (null != mVideoClient) {
            mVideoClient.setFirstFrameListener(this.firstFrameRenderedListener);
        }
    }

    /**
     * Forwards both paths and the score through the client's setMusic.
     */
    public void setDataRecycleModel(String palmpath, String handpath, int score) {
        if (mVideoClient != null) {
            mVideoClient.setMusic(palmpath, handpath, score);
        }
    }

    public void setBarenessDetectModel(String path) {
        barenessModelPath = path;
        if (null != mVideoClient) {
            mVideoClient.setWatermarkPath(barenessModelPath);
        }
    }

    public void setBarenessUploadImagePath(String path) {
        barenessImagePath = path;
        if (null != mVideoClient) {
            mVideoClient.setLogPath(barenessImagePath);
        }
    }

    public void setPreviewInfoListener(MultiRecorder.cameraPreviewInfo info) {
        this.cameraPreviewInfo = info;
        if (mVideoClient != null) {
            mVideoClient.setCameraPreviewInfo(this.cameraPreviewInfo);
        }
    }

    public void setOnEncodeSizeChangeListener(MRecorderActions.OnEncodeSizeChangeListener listener) {
        this.encodeSizeChangeListener = listener;
        if (null != mVideoClient) {
            mVideoClient.setEncodeSizeChangeListener(this.encodeSizeChangeListener);
        }
    }

    public void setFaceDetectModelPath(List<String> paths) {
        faceDetectModePath = paths;
        if (null != mVideoClient) {
            mVideoClient.setResourcePaths(paths);
        }
    }

    /**
     * Stored for prepare, which forwards it only when true; here both values are forwarded.
     */
    public void setEyeClassicSwitch(boolean is106) {
        eyeDetectSwitch = is106;
        if (mVideoClient != null) {
            mVideoClient.setLandscape(is106);
        }
    }

    public void setFaceExpressionDetectSwitch(boolean value) {
        expressionSwitch = value;
        if (mVideoClient != null) {
            mVideoClient.setFlipped(value);
        }
    }

    public void setRecoderSpeed(float speed) {
        if (null != mVideoClient) {
            mVideoClient.setContrast(speed);
        }
    }

    public void setUseAdjustLight(boolean isAdjust) {
        if (null != mVideoClient) {
            mVideoClient.setNightMode(isAdjust);
        }
    }

    /**
     * The data-dot flag is recorded only when a client exists.
     */
    public void setUseDokiBeauty(boolean isUseDoki) {
        if (null != mVideoClient) {
            mVideoClient.setDebug(isUseDoki);
            DataDotUtils.getInstance().getRecoderDataDotInfo().setCameraBeautyUseDoki(isUseDoki);
        }
    }

    public void setNeedBodyWrap(boolean needWarp) {
        if (null != mVideoClient) {
            mVideoClient.setAudioEnabled(needWarp);
        }
    }

    public void setBodyWarpWidth(float width) {
        if (null != mVideoClient) {
            mVideoClient.setSaturation(width);
        }
    }

    public void setBodyWarpScaleFactor(float factor) {
        if (null != mVideoClient) {
            mVideoClient.setSharpness(factor);
        }
    }

    public void setBodyWarpLegsLength(float length) {
        if (null != mVideoClient) {
            mVideoClient.setSmoothness(length);
        }
    }

    /**
     * Forwards width, height and type to the client's setVideoSize.
     */
    public void setScreenWidthAndHeight(int width, int height, int type) {
        if (null != mVideoClient) {
            mVideoClient.setVideoSize(width, height, type);
        }
    }

    /**
     * Synchronizes on this object, not syncOp, so it does not exclude callers holding syncOp.
     */
    public synchronized void setBackGroundMusic(boolean enable) {
        if (null != mVideoClient) {
            mVideoClient.setRecordingEnabled(enable);
        }
    }

    /**
     * Takes effect at the next prepare, which copies it into the shared parameters.
     */
    public void setUseCameraVersion2(boolean useCameraVersion2) {
        this.useCameraVersion2 = useCameraVersion2;
    }

    public void setOnErrorDotDataListener(MRecorderActions.OnErrorDotDataListener listener) {
        this.mOnErrorDotDataListener = listener;
        if (mVideoClient != null) {
            mVideoClient.setErrorDotDataListener(mOnErrorDotDataListener);
        }
    }

    /**
     * Returns the client's isFront value, and false without a client.
     */
    public boolean isSupportZoom() {
        if (mVideoClient != null) {
            return mVideoClient.isFront();
        }
        return false;
    }

    /**
     * Zoom level is forwarded through setEncodeMode; the current and maximum levels below come
     * from getFps and getBitrate.
     */
    public void setZoomLevel(int zoom) {
        if (mVideoClient != null) {
            mVideoClient.setEncodeMode(zoom);
        }
    }

    public int getCurrentZoomLevel() {
        if (mVideoClient != null) {
            return mVideoClient.getFps();
        }
        return 0;
    }

    public int getMaxZoomLevel() {
        if (mVideoClient != null) {
            return mVideoClient.getBitrate();
        }
        return 0;
    }

    public void switchCameraRes(int width, int height, MRecorderActions.OnCameraResChangedListener listener) {
        if (mVideoClient != null) {
            mVideoClient.setCameraResolution(width, height, listener);
        }
    }

    public void setUseFace137(boolean isUse137) {
        if (null != mVideoClient) {
            mVideoClient.setHighQuality(isUse137);
        }
    }

    /**
     * Exposure support comes from the client's isSupported; the setter and bounds below use
     * setOrientation, getFrameCount and getDuration.
     */
    public boolean isSupportExposureAdjust() {
        if (mVideoClient != null) {
            return mVideoClient.isSupported();
        }
        return false;
    }

    public void setExposureCompensation(int value) {
        if (mVideoClient != null) {
            mVideoClient.setOrientation(value);
        }
    }

    public int getMaxExposureCompensation() {
        if (mVideoClient != null) {
            return mVideoClient.getFrameCount();
        }
        return 0;
    }

    public int getMinExposureCompensation() {
        if (mVideoClient != null) {
            return mVideoClient.getDuration();
        }
        return 0;
    }

    /**
     * Called by the client after prepare registers this object; it resizes the held surface to the
     * reported size.
     */
    @Override
    public void onVisualSizeChanged(int width, int height) {
        updateSurfaceSize(width, height);
    }

    /**
     * Listeners are cleared while the client still exists so the nulls reach it; then the client
     * is detached, reset and dropped, and a later prepare builds a fresh client and handler.
     */
    public void release() {
        synchronized (syncOp) {
            // The setters called here lock syncOp again, which is allowed because Java monitors
            // are reentrant.
            unsetListeners();
            if (null != mVideoClient) {
                mVideoClient.setVisualSizeChangeListener((VisualSizeChangeListener) null);
                mVideoClient.reset();
                mVideoClient = null;
            }
            if (null != mHolder) {
                mHolder.clear();
            }
            if (null != handler) {
                handler = null;
            }
        }
    }

    /**
     * Clears the start, stopped, error, camera and audio callbacks; the other stored listeners
     * stay in their fields and a later prepare replays them.
     */
    private void unsetListeners() {
        setOnRecordStartedListener(null);
        setOnRecordStoppedListener(null);
        setOnErrorListener(null);
        setOnPreparedListener(null);
        setOnCameraSetListener(null);
        setOnFPSChangeListener(null);
        setOnFPSChangeListener(null);
        setAudioDataCallback(null);
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
