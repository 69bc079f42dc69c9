package com.talvetra.moment;

import android.graphics.Rect;
import android.hardware.Camera;

import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.config.VisualSizeChangeListener;
import com.talvetra.moment.recorder.MultiRecorder;

/**
 * The recorder client that MomoRecorder uses below API 19: a VideoClient (camera frames through the
 * NV21 render) behind the RecorderBase operations. What the VideoClient has no part for keeps the
 * RecorderBase default.
 */
public class LegacyVideoClient extends RecorderBase {

    protected final VideoClient client;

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
}
