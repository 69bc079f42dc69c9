package com.talvetra.moment.config;

import com.core.glcore.config.PacketData;

/**
 * Holder of the callback types that the moment recorders and their callers share. The shapes
 * follow the recorder callbacks of com.dorviria.renderrecorder; those that have no counterpart
 * there and that nothing calls carry no method.
 */
public class MRecorderActions {

    public interface OnRecordStartListener {
        void onRecordStarted(boolean success);
    }

    public interface OnRecordStoppedListener {
        void onRecordStopped();

        void onRecordReleased();
    }

    public interface OnPreparedListener {
    }

    /**
     * Told of a failure of the recorder: the module that failed (may be null), a negative code
     * (-305 is a frame that failed to render) and an extra value.
     */
    public interface OnErrorListener {
        void onError(String module, int what, int extra);
    }

    public interface OnErrorDotDataListener {
    }

    public interface OnFpsChangeListener {
        void onFpsInfoChanged(String resolution, int fps);
    }

    public interface OnCameraResChangedListener {
        void onSwitchingResolutionCompleted();
    }

    public interface AudioDataCallback {
        void onAudioFrameReady(PacketData packetData);
    }

    public interface OnFacedetectedListener {
        void onFaceDetected(boolean isDetected);
    }

    public interface OnFeatureDetectedListener {
        void onFaceDetectedStatus(int status);

        void onFeatureDetected(byte[] status);
    }

    public interface OnEncodeSizeChangeListener {
        void onEncodeSizeSet(int encW, int encH);
    }

    public interface OnBarenessCheckListener {
        void onBarenessChecked();
    }

    public interface OnMMCVModelUploadListener {
    }

    public interface OnRenderFrameListener {
    }

    public interface OnFirstFrameRenderedListener {
        void onFirstFrameRendered();
    }

    public interface OnParameterChangedListener {
        void onParameterChanged();
    }

    public interface OnTakePhotoListener {
        void onTakePhotoComplete(int requestCode, Exception e);
    }
}
