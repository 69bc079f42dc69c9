/*
 * Declares the contract for driving a 3D engine into a preview surface and recording it. A caller
 * sets the root path and render size and FPS, optionally with audio and bitrate settings. It then
 * starts a preview on a surface and loads a scene. Recording is started and stopped through
 * callbacks or synchronously, and the last step is release.
 */
package com.dorviria.renderrecorder.xerecorder;

import android.graphics.Point;

import com.dorviria.renderrecorder.xerecorder.renderer.RecorderPreviewRender;
import com.dorviria.xeengine.XE3DEngine;

public interface IXEPreviewRecorder {

    void setRootPath(String path);

    void init(Point renderSize, int renderFPS);

    /**
     * Extended init adds audio sample rate, channel count and audio and video bitrates to the
     * render size and FPS.
     */
    void init(Point renderSize, int renderFPS, int sampleRate, int channels, int audioBitrate, int videoBitrate);

    XE3DEngine getEngine();

    void setRenderCallback(RecorderPreviewRender.RenderCallback renderCallback);

    void startPreview(Object surface);

    void stopPreview();

    void loadScene(String sceneId);

    void startRecord(String outputPath, RecorderPreviewRender.OnRecorderStartedCallback callback);

    void stopRecord(RecorderPreviewRender.OnRecorderStoppedCallback callback);

    void startPreviewSync(Object surface);

    void startRecordSync(String outputPath);

    void stopPreviewSync();

    /**
     * The synchronous stop returns a String that the implementation takes from the render driver.
     */
    String stopRecordSync();

    void release();
}
