package com.talvetra.moment.recorder;

/**
 * What the recorders report about their camera preview.
 */
public class MultiRecorder {

    /**
     * Told the preview figures after each rendered frame.
     */
    public interface cameraPreviewInfo {
        void onCameraInfo(PreviewInfo info);
    }

    /**
     * Frame rates, per-frame times (ms), sizes and rotation of the preview.
     */
    public static class PreviewInfo {
        public int cameraFps;
        public int renderFPS;
        public long toScreenMs;
        public long toCodecMs;
        public int inWidth;
        public int inHeight;
        public int realWidth;
        public int realHeight;
        public long aveProcessTime;
        public int rotation;
    }
}
