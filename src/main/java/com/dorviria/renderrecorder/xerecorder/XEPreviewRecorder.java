/*
 * Adapts a 3D engine to a RecorderPreviewRender, which owns the preview surface and the recording.
 * The public methods mostly forward to that render driver. This class also registers itself as the
 * driver's RenderCallback. On each callback it first does the engine work and then passes the
 * event to the client callback: it starts the engine on prepare, renders the current scene on
 * every frame, and ends the engine on destroy. Render size and root path are stored here because
 * the engine is started inside the prepare callback.
 */
package com.dorviria.renderrecorder.xerecorder;

import android.content.Context;
import android.graphics.Point;

import com.dorviria.gl.filter.LazyFilter;
import com.dorviria.renderrecorder.xerecorder.renderer.RecorderPreviewRender;
import com.dorviria.xeengine.XE3DEngine;

public class XEPreviewRecorder implements IXEPreviewRecorder, RecorderPreviewRender.RenderCallback {

    private Context mContext;
    RecorderPreviewRender mRecorderPreviewRender;
    private XE3DEngine mXE3DEngine;
    private Point mRenderSize;
    private LazyFilter mLazyFilter;
    RecorderPreviewRender.RenderCallback mRenderCallback;
    private String mRootPath;

    private String mScenePath;

    /**
     * Only the engine and the render driver are built here. The engine is not run until the driver
     * reports onPrepared.
     */
    public XEPreviewRecorder(Context context) {
        mXE3DEngine = new XE3DEngine(context, "XEPreviewRecorderEngine");
        mContext = context;
        mRecorderPreviewRender = new RecorderPreviewRender();
    }

    public void setRootPath(String path) {
        mRootPath = path;
        mXE3DEngine.setLibraryPath(path);
    }

    public void release() {
    }

    public void init(Point renderSize, int renderFPS) {
        mRenderSize = renderSize;
        mRecorderPreviewRender.init(renderSize, renderFPS);
    }

    public void init(Point renderSize, int renderFPS, int sampleRate, int channels, int audioBitrate, int videoBitrate) {
        mRenderSize = renderSize;
        mRecorderPreviewRender.init(renderSize, renderFPS, sampleRate, channels, audioBitrate, videoBitrate);
    }

    public XE3DEngine getEngine() {
        return mXE3DEngine;
    }

    /**
     * The client callback is kept, but the driver is given this object. Driver events therefore
     * reach the engine code below before they are forwarded to the client.
     */
    public void setRenderCallback(RecorderPreviewRender.RenderCallback renderCallback) {
        mRenderCallback = renderCallback;
        mRecorderPreviewRender.setRenderCallback(this);
    }

    public void startPreview(Object surface) {
        mRecorderPreviewRender.startPreview(surface);
    }

    public void stopPreview() {
        mRecorderPreviewRender.stopPreview();
    }

    public void loadScene(String sceneId) {
        // The scene key is this object's toString plus the current milliseconds, so each load gets
        // a distinct key; onRender passes this key to the engine.
        mScenePath = this.toString() + System.currentTimeMillis();
        mXE3DEngine.loadSceneWithId(sceneId, mScenePath);
    }

    public void startRecord(String outputPath, RecorderPreviewRender.OnRecorderStartedCallback callback) {
        mRecorderPreviewRender.startRecord(outputPath, callback);
    }

    public void stopRecord(RecorderPreviewRender.OnRecorderStoppedCallback callback) {
        mRecorderPreviewRender.stopRecord(callback);
    }

    public void startPreviewSync(Object surface) {
        mRecorderPreviewRender.startPreviewSync(surface);
    }

    public void startRecordSync(String outputPath) {
        mRecorderPreviewRender.startRecordSync(outputPath);
    }

    public void stopPreviewSync() {
        mRecorderPreviewRender.stopPreviewSync();
    }

    public String stopRecordSync() {
        return mRecorderPreviewRender.stopRecordSync();
    }

    @Override
    public void onPrepared() {
        initEngine();
        mRenderCallback.onPrepared();
    }

    /**
     * Reads mRenderSize, so one of the init methods must run before the preview starts and
     * triggers onPrepared.
     */
    private void initEngine() {
        mXE3DEngine.setLibraryPath(mRootPath);
        // The engine runs at the configured render size: for example, a Point(720, 1280) gives
        // runEngine(720, 1280).
        mXE3DEngine.runEngine(mRenderSize.x, mRenderSize.y);
        mXE3DEngine.clearBackground();
    }

    @Override
    public void onRender() {
        // Until loadScene has been called, the engine renders without a scene key.
        if (mScenePath != null) {
            mXE3DEngine.render(mScenePath);
        } else {
            mXE3DEngine.render();
        }
        mRenderCallback.onRender();
    }

    @Override
    public void onDestroyed() {
        // The engine reference is cleared after it is ended, so getEngine returns null from then
        // on.
        mXE3DEngine.endEngine();
        mXE3DEngine = null;
        if (mLazyFilter != null) {
            mLazyFilter.destroy();
            mLazyFilter = null;
        }
        mRenderCallback.onDestroyed();
    }

}
