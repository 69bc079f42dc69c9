/*
 * Defines the full set of recorder operations (recording control, camera and image settings,
 * listener registration, output paths and status queries) as a base type in which every method
 * body is empty. Methods that return a value give a fixed default: false for boolean checks and
 * config calls, 0 for numeric getters, and null for stopRecording, getOutputPath and
 * getPreviewSize. No state is held and no call order is enforced at this level, so any method may
 * be called at any time without effect.
 */
package com.talvetra.moment;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;
import com.talvetra.moment.config.MRecorderActions;
import com.talvetra.moment.config.VisualSizeChangeListener;
import com.talvetra.moment.model.VideoFragment;
import com.talvetra.moment.recorder.MultiRecorder;

import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

public abstract class RecorderBase {
    /**
     * Takes the instance lock but changes nothing, so isRecording still reports false afterwards.
     */
    public synchronized void setRecordingEnabled(boolean enable) {}

    /**stop recording**/
    public VideoFragment stopRecording(MRecorderActions.OnRecordStoppedListener onRecorderStoppedListener) { return null;}

    public void reset() {};

    public void setCropRegion(double left, double top, int width, int height) {}

    public void setZoomRegion(double left, double top, int width, int height, boolean zoom) {}

    public void setZoom(float zoom) {};

    public void setBeautyLevel(int beauty_level) {}

    /**
     * num_buffer is accepted along with the dimensions but, like them, is discarded.
     */
    public void setVideoSize(int width, int height, int num_buffer) {}

    /**
     * The listener passed in is never called by this body, so a caller waiting on it gets no
     * callback.
     */
    public void setCameraResolution(int front_camera_width, int front_camera_height, MRecorderActions.OnCameraResChangedListener c) {}

    public void init(final Context context) {}

    /**
     * The AutoFocusCallback is never invoked here, so code waiting for focus to complete receives
     * no result.
     */
    public void autoFocus(Rect focusArea, Camera.AutoFocusCallback autoFocus) {}

    public void setCameraListener(ICamera.onCameraSetListener listener) {}

    /**
     * This method and the set*Listener methods after it drop their argument; no listener
     * registered through this class is stored or called.
     */
    public void setAudioDataCallback(MRecorderActions.AudioDataCallback audioDataCallback) {}

    public void setBarenessCheckListener(MRecorderActions.OnBarenessCheckListener listener) {}

    public void setEncodeSizeChangeListener(MRecorderActions.OnEncodeSizeChangeListener listener) {}

    /**set Error Dot Data Listener**/
    public void setErrorDotDataListener(MRecorderActions.OnErrorDotDataListener errDotListener) {}

    /**set error listener for callback**/
    public void setErrorListener(MRecorderActions.OnErrorListener errListener) {}

    public void setFaceDetectedListener(MRecorderActions.OnFacedetectedListener faceDetectListener) {}

    public void setFeatureDetectedListener(MRecorderActions.OnFeatureDetectedListener featDetectListener) {}

    public void setFirstFrameListener(MRecorderActions.OnFirstFrameRenderedListener firstFrameListener) {}

    public void setModelUploadListener(MRecorderActions.OnMMCVModelUploadListener modelUploadedListener) {}

    public void setParameterChangedListener(MRecorderActions.OnParameterChangedListener parameterChangedListener) {}

    public void setRecordStartListener(MRecorderActions.OnRecordStartListener startListener) {}

    public void setRenderFrameListener(MRecorderActions.OnRenderFrameListener renderFrameListener) {}

    public void setTakePhotoListener(MRecorderActions.OnTakePhotoListener photoListener) {}

    public void setVisualSizeChangeListener(VisualSizeChangeListener visualSizeChangeListener) {}

    /**set give specific info to controller.**/
    public void setCameraPreviewInfo(MultiRecorder.cameraPreviewInfo info) {}

    /**set some specific flag.**/
    public void setFlag(Boolean usingGreenFilter) {}

    /**set give specific output to controller.**/
    public void setOutput(Object recordNode) {}

    /**set give specific output path to controller.**/
    public void setOutputPath(String path) {}

    /**music start time jump**/
    public void setMusic(String path, String name, int startTime) {}

    public void setSticker(String path, boolean activeSticker, int guestWidth, int guestHeight, int hostWidth, int hostHeight) {}

    public void setResourcePaths(List<String> ResropuctPathsList) {}

    /**
     * No filter list is kept, so adding the same filter twice, or removing one that was never
     * added, has no effect.
     */
    public void addFilter(BasicFilter filter) {}

    public void setLowLatency(boolean lowLatencyMode) {}

    /**
     * Returns false without reading config for every enable value; applyConfig and checkConfig
     * below behave the same way.
     */
    public boolean setConfig(int enable, MRConfig config) {
        return false;
    }

    /**
     * Returns false for any arguments; no model is loaded and no upload listener is notified.
     */
    public boolean initModel(boolean work, String config, String dir, String groupfilename) {
        return false;
    }

    /**
     * Nothing is freed at this level, so calling this more than once makes no difference.
     */
    public void release() {}

    public void setExposure(float value) {}

    public void setFilterType(int type) {}

    /**
     * Removing a listener that was never stored does nothing, which matches the set methods above.
     */
    public void removeModelUploadListener(MRecorderActions.OnMMCVModelUploadListener listener) {}

    public void removeRecordStartListener(MRecorderActions.OnRecordStartListener startListener) {}

    public void removeRecordStoppedListener(MRecorderActions.OnRecordStoppedListener recordStopedListener) {}

    public void setCoverPath(String path) {}

    public void removeFilter(BasicFilter filter) {}

    public void setMuted(boolean mute) {}

    public boolean applyConfig(int enable, MRConfig config) {
        return false;
    }

    /**
     * Returns null even after setOutputPath, so callers must not assume that a path exists.
     */
    public String getOutputPath() {
        return null;
    }

    public void setContrast(float value) {}

    public void setEncodeMode(int mode) {}

    public void setWatermarkPath(String path) {}

    public void setHdrEnabled(boolean enable){}

    public boolean checkConfig(int enable, MRConfig config) {
        return false;
    }

    /**
     * Reports false regardless of any earlier setRecordingEnabled calls.
     */
    public boolean isRecording(){
        return false;
    }

    public void setSaturation(float value) {
    }

    public void setOrientation(int rotation) {}

    public void setLogPath(String path) {}

    public void setFlipped(boolean isMirror) {}

    /**
     * Reports camera 0, and getRotation reports 0 regardless of setOrientation.
     */
    public int getCameraId() {
        return 0;
    }

    public void setLandscape(boolean enable) {}

    public void setSharpness(float value) {}

    public int getRotation() {
        return 0;
    }

    public void setStabilization(boolean enable) {}

    public void setSmoothness(float value) {}

    /**
     * Returns null rather than an empty Size, so callers that read width or height from it need a
     * null check.
     */
    public Size getPreviewSize() {
        return null;
    }

    public void setNightMode(boolean enable) {}

    /**
     * getWidth, getFps, getBitrate, getFrameCount and getDuration all report 0, so any rate or
     * ratio computed from them must guard against dividing by zero.
     */
    public int getWidth() {
        return 0;
    }

    public void setDebug(boolean debug) {}

    public int getCameraState() {
        return 0;
    }

    public void setAudioEnabled(boolean enable) {}

    /**
     * isPrepared, isRunning, isFront and isSupported all report false.
     */
    public boolean isPrepared() {
        return false;
    }

    public void setHighQuality(boolean enable) {}

    public boolean isRunning() {
        return false;
    }

    public boolean isFront() {
        return false;
    }

    public int getFps() {
        return 0;
    }

    public int getBitrate() {
        return 0;
    }

    public boolean isSupported() {
        return false;
    }

    public int getFrameCount() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public void setSurface(Object surface) {}

    /**
     * Both flash-mode queries report false for every camera.
     */
    public boolean isSupportFlashOnMode() {
        return false;
    }

    public boolean isSupportFlashAutoMode() {
        return false;
    }

    /**
     * The three paths are ignored, as is the flag.
     */
    public void setDigimonMode(boolean enable, String path1, String path2, String path3) {}


}
