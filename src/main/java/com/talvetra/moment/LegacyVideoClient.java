package com.talvetra.moment;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.config.VisualSizeChangeListener;
import com.talvetra.moment.mediautils.EncodeController;
import com.talvetra.moment.model.VideoFragment;
import com.talvetra.moment.recorder.MultiRecorder;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * The recorder client that MomoRecorder uses below API 19: a VideoClient (camera frames through the
 * NV21 render) behind the RecorderBase operations. init opens the camera and starts the render
 * thread, release stops both; recording draws each frame to the encoder's surface too. What the
 * VideoClient has no part for keeps the RecorderBase default.
 */
public class LegacyVideoClient extends RecorderBase {

    protected final VideoClient client;
    private ICamera.onCameraSetListener cameraSetListener;
    private long recordStartTime;

    public LegacyVideoClient(MRCoreParameters parameters) {
        client = new VideoClient(parameters);
    }

    @Override
    public void autoFocus(Rect focusArea, Camera.AutoFocusCallback autoFocus) {
        client.focusOnRect(focusArea, autoFocus);
    }

    @Override
    public void setCameraPreviewInfo(MultiRecorder.cameraPreviewInfo info) {
        client.setCameraInfoListener(info);
    }

    @Override
    public void setVisualSizeChangeListener(VisualSizeChangeListener visualSizeChangeListener) {
        client.visualSizeChangeListener = visualSizeChangeListener;
    }

    /** The video size for the current visual size, also applied to the render; null before parameters. */
    @Override
    public Size getPreviewSize() {
        if (client.parameters == null) {
            return null;
        }
        return client.updateVideoSize();
    }

    @Override
    public void setOutputPath(String path) {
        client.filePath = path;
    }

    @Override
    public String getOutputPath() {
        return client.filePath;
    }

    @Override
    public void setErrorListener(MRecorderActions.OnErrorListener errListener) {
        client.errorListener = errListener;
    }

    @Override
    public void setFaceDetectedListener(MRecorderActions.OnFacedetectedListener faceDetectListener) {
        client.faceDetectedListener = faceDetectListener;
    }

    @Override
    public void setTakePhotoListener(MRecorderActions.OnTakePhotoListener photoListener) {
        client.takePhotoListener = photoListener;
    }

    @Override
    public void setEncodeSizeChangeListener(MRecorderActions.OnEncodeSizeChangeListener listener) {
        client.encodeSizeListener = listener;
    }

    @Override
    public void setRecordStartListener(MRecorderActions.OnRecordStartListener startListener) {
        client.recordStartListener = startListener;
    }

    @Override
    public void setCameraListener(ICamera.onCameraSetListener listener) {
        cameraSetListener = listener;
    }

    private void openCamera() {
        Camera camera = client.camera.open(client);
        if (cameraSetListener != null) {
            cameraSetListener.onCameraSet(camera);
        }
    }

    /** Starts the frame handoff thread, the render thread and the camera; once only until release. */
    @Override
    public void init(Context context) {
        if (client.renderThread != null) {
            return;
        }
        client.frameSize = client.parameters.previewVideoWidth * client.parameters.previewVideoHeight;
        client.callbackThread = new HandlerThread("VideoClient-callback");
        client.callbackThread.start();
        client.callbackHandler = new Handler(client.callbackThread.getLooper());
        client.eglEnabled = true;
        VideoClient.RenderThread thread = client.new RenderThread();
        thread.owner = client;
        thread.waitTimeout = 1000 / client.parameters.videoFPS;
        client.renderThread = thread;
        thread.start();
        openCamera();
    }

    /**
     * Takes the config into the running client: the visual size (the render and the video size
     * follow it), the frame rate the render thread waits by, and the bitrate, GOP mode, rotation
     * and preview buffer count that recording and the camera read. false, and nothing taken, for a
     * config without a visual size, or before init has opened the camera (or after release). The
     * flag selects nothing in this client: MomoRecorder.prepare hands on its caller's, and no
     * caller here gives it a meaning.
     */
    @Override
    public boolean setConfig(int flag, MRConfig config) {
        Size visual = config.getVisualSize();
        if (visual == null || visual.getWidth() <= 0 || visual.getHeight() <= 0 || client.renderThread == null) {
            return false;
        }
        MRCoreParameters p = client.parameters;
        p.visualWidth = visual.getWidth();
        p.visualHeight = visual.getHeight();
        p.videoFPS = config.getVideoFPS();
        p.videoBitrate = config.getVideoBitRate();
        p.encoderGopMode = config.getEncoderGopMode();
        p.videoRotation = config.getVideoRotation();
        p.previewBufferCount = config.getPreviewBufferCount();
        client.renderThread.waitTimeout = 1000 / p.videoFPS;
        client.updateVideoSize();
        return true;
    }

    /** The surface (Surface or SurfaceTexture) the render thread draws the preview on. */
    @Override
    public void setOutput(Object recordNode) {
        synchronized (client.eglLock) {
            client.screenSurface = recordNode;
        }
    }

    @Override
    public void addFilter(BasicFilter filter) {
        synchronized (client.eglLock) {
            client.filter = filter;
            client.filterDirty = true;
        }
    }

    /**
     * true starts the encoder on the output path at the first call (the start listener hears
     * whether it did) and has the render thread draw each frame to it; false pauses that.
     */
    @Override
    public synchronized void setRecordingEnabled(boolean enable) {
        if (enable && client.encodeController == null) {
            MRCoreParameters p = client.parameters;
            EncodeController encoder = new EncodeController();
            encoder.setOutputPath(client.filePath);
            encoder.configureVideo(p.encodeWidth, p.encodeHeight, p.videoFPS, p.videoBitrate, 1, p.videoRotation, EncodeController.MEDIACODEC_SURFACE_ENCODE);
            encoder.prepare();
            if (encoder.isReady()) {
                client.encoderSurface = encoder.getInputSurface();
                client.encodeController = encoder;
                recordStartTime = System.currentTimeMillis();
            } else {
                encoder.release();
            }
            if (client.recordStartListener != null) {
                client.recordStartListener.onRecordStarted(encoder.isReady());
            }
        }
        synchronized (client.eglLock) {
            client.codecEnabled = enable && client.encodeController != null;
        }
    }

    /** Waits for the render thread to let the encoder's EGL go, then ends the file; null when not recording. */
    @Override
    public VideoFragment stopRecording(MRecorderActions.OnRecordStoppedListener onRecorderStoppedListener) {
        client.recordStoppedListener = onRecorderStoppedListener;
        setRecordingEnabled(false);
        synchronized (client.eglLock) {
            while (client.encoderEgl != null && client.renderThread != null && client.renderThread.isAlive()) {
                try {
                    client.eglLock.wait(client.renderThread.waitTimeout);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        EncodeController encoder = client.encodeController;
        if (encoder == null) {
            return null;
        }
        encoder.release();
        client.encodeController = null;
        client.encoderSurface = null;
        VideoFragment fragment = new VideoFragment();
        fragment.setVideoPath(client.filePath);
        fragment.setDuration(System.currentTimeMillis() - recordStartTime);
        if (onRecorderStoppedListener != null) {
            onRecorderStoppedListener.onRecordStopped();
        }
        return fragment;
    }

    /** Closes the camera and stops the render thread, which lets its render and EGL go. */
    @Override
    public void release() {
        VideoClient.RenderThread thread = client.renderThread;
        if (thread == null) {
            return;
        }
        client.camera.release();
        synchronized (client.frameLock) {
            thread.stopRequested = true;
            client.frameLock.notifyAll();
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        client.renderThread = null;
        client.callbackThread.quit();
        client.callbackThread = null;
        client.callbackHandler = null;
    }

    /** Ends a recording still running, then releases. */
    @Override
    public void reset() {
        stopRecording(null);
        release();
    }

    /** The encoded video's size (the display filter draws at it too) and the preview buffer count. */
    @Override
    public void setVideoSize(int width, int height, int num_buffer) {
        client.parameters.encodeWidth = width;
        client.parameters.encodeHeight = height;
        client.parameters.previewBufferCount = num_buffer;
        if (client.encodeSizeListener != null) {
            client.encodeSizeListener.onEncodeSizeSet(width, height);
        }
    }

    /** A new preview size: a running camera is opened again at it, and the render follows. */
    @Override
    public void setCameraResolution(int front_camera_width, int front_camera_height, MRecorderActions.OnCameraResChangedListener c) {
        synchronized (client.frameLock) {
            client.parameters.previewVideoWidth = front_camera_width;
            client.parameters.previewVideoHeight = front_camera_height;
            client.frameSize = front_camera_width * front_camera_height;
        }
        if (client.renderThread != null) {
            client.camera.release();
            openCamera();
        }
        client.updateVideoSize();
        if (c != null) {
            c.onSwitchingResolutionCompleted();
        }
    }

    @Override
    public boolean isFront() {
        return client.isFrontCamera();
    }

    @Override
    public int getCameraId() {
        return client.camera.getCameraId();
    }

    @Override
    public int getRotation() {
        return client.camera.getCameraRotation();
    }
}
