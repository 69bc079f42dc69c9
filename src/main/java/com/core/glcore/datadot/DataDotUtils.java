/*
 * Keeps one process-wide record of recorder usage flags, reached through an eagerly created
 * singleton.
 */
package com.core.glcore.datadot;

/**
 * Usage figures of the recorder kept for statistics.
 */
public class DataDotUtils {
    private static final DataDotUtils INSTANCE = new DataDotUtils();
    private final RecoderDataDotInfo recoderDataDotInfo = new RecoderDataDotInfo();

    public static DataDotUtils getInstance() {
        return INSTANCE;
    }

    public RecoderDataDotInfo getRecoderDataDotInfo() {
        return recoderDataDotInfo;
    }

    /** What the recorder used. */
    public static class RecoderDataDotInfo {
        /**
         * volatile so that a flag set on one thread is seen by any other thread that reads it.
         */
        private volatile boolean cameraBeautyUseDoki;

        public boolean isCameraBeautyUseDoki() {
            return cameraBeautyUseDoki;
        }

        public void setCameraBeautyUseDoki(boolean useDoki) {
            this.cameraBeautyUseDoki = useDoki;
        }
    }
}
