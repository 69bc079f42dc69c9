/*
 * Contract for a render view controller: binding a view and config, preparing the engine with a
 * callback, loading scenes, capturing frames, following host resume and pause, pausing rendering,
 * switching touch input, and registering a listener for before the engine ends.
 */
package com.dorviria.xeview;

import com.dorviria.xeengine.XE3DEngine;

/**
 * Controller of an XERenderView: prepares the engine, loads scenes and drives rendering.
 */
public interface IXERenderViewController {

    void bindView(XERenderView xeRenderView);

    void config(XEViewConfig config);

    void onBeforeEngineEnd(OnBeforeEngineEndListener l);

    void prepare(XERenderViewController.OnPreparedCallback callback);

    void loadScene(String scene);

    String getSceneId();

    XE3DEngine getEngine();

    void captureFrame(String filename, XERenderView.OnFrameCapturedCallback callback);

    void onResume();

    void onPause();

    void pauseRender();

    void resumeRender();

    void enableTouchMode(boolean enable);

    interface OnBeforeEngineEndListener {
        void onBeforeEngineEnd();
    }
}
