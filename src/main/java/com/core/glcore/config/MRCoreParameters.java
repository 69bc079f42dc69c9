/*
 * Holds the mutable working values of one recording as public fields that other code reads and
 * writes directly, with defaults matching MRConfig's. The preview defaults to 1280x720 landscape,
 * while the visual, encode and video sizes default to 720x1280 portrait, the preview turned by 90
 * degrees. MCamera reads the preview size and buffer count when it opens the camera, and reads
 * cameraDataRotation when no camera was found.
 */
package com.core.glcore.config;

/**
 * The working parameters of a recording: camera preview, visual (display) and encode sizes,
 * rotation, video and audio encoder settings.
 */
public class MRCoreParameters {
    public int previewVideoWidth = 1280;
    public int previewVideoHeight = 720;
    public int visualWidth = 720;
    public int visualHeight = 1280;
    public int encodeWidth = 720;
    public int encodeHeight = 1280;
    public int videoWidth = 720;
    public int videoHeight = 1280;
    public int videoRotation;
    public int cameraDataRotation;
    public int videoBitrate = 4 * 1024 * 1024;
    public int videoFPS = 30;
    public int previewBufferCount = 3;
    public int threadPauseTimeForData;
    public int encoderGopMode;
    public int scaleMode;
    public float scaleRatio = 1f;
    public boolean useDefaultEncodeSize = true;
    public int audioRecoderSampleRate = 44100;
    public int audioRecoderChannelConfig = 1;
    public int audioBufferSize = 4096;
    public boolean mFrameRateRenderMode;
    public boolean mCodecStopAsync;
    public boolean isFaceSegment;
    public boolean isGetBeautyScore;
    public boolean useCameraV2;

    /**
     * Lists the sizes, rotation, bitrate, frame rate and audio settings only; flags and buffer
     * counts are left out.
     */
    @Override
    public String toString() {
        return "MRCoreParameters{preview=" + previewVideoWidth + "x" + previewVideoHeight
                + ", visual=" + visualWidth + "x" + visualHeight
                + ", encode=" + encodeWidth + "x" + encodeHeight
                + ", video=" + videoWidth + "x" + videoHeight
                + ", rotation=" + videoRotation + ", bitrate=" + videoBitrate + ", fps=" + videoFPS
                + ", audio=" + audioRecoderSampleRate + "Hz/" + audioRecoderChannelConfig + "}";
    }
}
