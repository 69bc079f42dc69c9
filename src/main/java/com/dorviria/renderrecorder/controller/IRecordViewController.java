/*
 * Declares what a RecordTextureView controller offers: lifecycle calls, config and prepare with a
 * prepared listener, preview start and stop, scene loading, frame capture, recording and access to
 * its XE3DEngine. stopRecord comes in two forms: one returns a String, and the other reports
 * through a RecordFinishCallBack, which receives "" when nothing was recording.
 */
package com.dorviria.renderrecorder.controller;

import com.dorviria.renderrecorder.GLTextureController;
import com.dorviria.renderrecorder.interfaces.RecordFinishCallBack;
import com.dorviria.renderrecorder.media.listener.RecordImageCaptureListener;
import com.dorviria.renderrecorder.widget.RecordTextureView;
import com.dorviria.xeengine.XE3DEngine;

/**
 * Controller of a RecordTextureView: runs the engine's scenes in it and records what it shows.
 */
public interface IRecordViewController {

    void uploadRelationLocation(float[] matrix);

    void tickTimeLineAndFrameSequence(long delta);

    void onCreate();

    void onStart();

    void onResume();

    void onDestroy();

    void release();

    void config(RecordTextureView.Config config);

    void prepare();

    void setPreparedListener(GLTextureController.OnPreparedListener listener);

    void startRecord();

    String stopRecord();

    void stopRecord(RecordFinishCallBack callBack);

    XE3DEngine getEngine();

    void stopPreview();

    void startPreview();

    void captureImg(String path, RecordImageCaptureListener listener);

    void captureImg(String path);

    long getDuration();

    void loadScene(String scene);

    void unloadScene();
}
