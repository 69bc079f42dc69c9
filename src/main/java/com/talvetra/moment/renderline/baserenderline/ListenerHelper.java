package com.talvetra.moment.renderline.baserenderline;

/**
 * The listeners of a render line and of the work it does.
 */
public class ListenerHelper {

    /**
     * Called on the render thread around each frame; what beforeOnDrawFrame returns is not used
     * by the line.
     */
    public interface OnRenderListener {
        Object beforeOnDrawFrame();

        void afterOnDrawFrame();
    }

    public interface BitmapRenderStatusListener {
        void onInitAllBitmap();

        void onWorkInRenderThread(Object targetToken);
    }

    public interface ProcessStatusListener {
        void onRecorderStarted();

        void onRecorderStoped();

        void onStopRender();

        void onReleaseComplete();

        void onErrorHappend(String moduleName, int errorType, String errStr);

        void onStartPreview(Object surface);

        void onStartRender();
    }

    public interface WorkCompleteListner {
        void OnWorkComplete();
    }
}
