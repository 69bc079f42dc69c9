/*
 * Declares only callback interfaces for recording, camera setup, playback, processing, detection
 * and photo events; the outer class has no state or methods of its own. Each nested interface is
 * implemented by whoever wants that kind of event, and nothing here fixes which methods are called
 * or in what order.
 */
package com.dorviria.renderrecorder.xerecorder.record.recorder;

import android.hardware.Camera;

public class MRecorderActions {
    public interface OnRecordStartListener{
        void onRecordStarted(boolean success);
    }

    /**
     * Stopping and releasing are two separate callbacks, so an implementer can react to each event
     * on its own.
     */
    public interface OnRecordStoppedListener{
        void onRecordStopped();
        void onRecordReleased();
    }

    /**
     * Finishing reports progress as an int duration, and failure as a message string rather than
     * an exception.
     */
    public interface OnRecordFinishedListener{
        void onFinishingProgress(int duration);
        void onFinishError(String err);
        void onRecordFinished();
    }

    public interface OnFpsChangeListener{
        void onFpsInfoChanged(String resolution, int fps);
    }

    /**
     * Passes the android.hardware.Camera object itself, so the implementer receives the device
     * instance from the older camera API.
     */
    public interface OnCameraSetListener {
        void OnCameraSet(Camera camera);
    }

    public interface OnVideoPreviewSizeSetListener{
        void onPreviewSizeSet(int videoW, int videoH);
    }

    public interface OnCameraResChangedListener{
        void onSwitchingResolutionCompleted();
    }

    public interface OnPlayingStatusListener{
        void onPlayingProgress(float progress);
        void onPlayingPaused();
        void onPlayingPtsMs(long ptsMs);
        void onPlayingFinished();
    }

    public interface OnProcessProgressListener{
        void onProcessProgress(float progressPercentage);
        void onProcessFinished();
    }

    /**
     * An error is described by two separate ints plus a text message.
     */
    public interface OnProcessErrorListener{
        void onErrorCallback(int errType, int errCode, String msg);
    }

    public interface AudioDataCallback{
      void onAudioFrameReady(PacketData packetData);
    }

    public interface OnFacedetectedListener{
        void onFaceDetected(boolean isDetected);
    }

    public interface OnFeatureDetectedListener{
        void onFaceDetectedStatus(int status);
        void onFeatureDetected(byte[] status);
    }

    public interface OnEncodeSizeChangeListener{
        void onEncodeSizeSet(int encW, int encH);
    }

    public interface OnBarenessCheckListener{
        void onBarenessChecked();
    }

    public interface OnFirstFrameRenderedListener{
        void onFirstFrameRendered();
    }

    public interface OnParameterChangedListener{
        void onParameterChanged();
    }

    /**
     * Unlike OnProcessProgressListener, this one also reports a failure, with an int id and the
     * Exception itself.
     */
    public interface DataProcessListener {
        void onProcessProgress(float progress);
        void onProcessError(int errorId, Exception e);
        void onProcessFinished();
    }

    public interface OnTakePhotoListener{
        void onTakePhotoComplete(int requestCode, Exception e);
    }
}
