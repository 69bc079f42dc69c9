/*
 * Holds recording choices with working defaults: a 720x1280 visual size, a 4194304 bitrate, 30
 * fps, 3 preview buffers, and 44100 Hz audio on 1 channel. Only the visual size, bitrate, frame
 * rate, rotation and face segmentation can be changed. Every other field keeps its default for the
 * life of the object.
 */
package com.core.glcore.config;

/**
 * The recording settings a caller chooses; MRCoreParameters is filled from them.
 */
public class MRConfig {
    /**
     * Portrait by default, with width below height; setVisualSize stores the Size it is given, not
     * a copy.
     */
    private Size visualSize = new Size(720, 1280);
    private int videoBitRate = 4 * 1024 * 1024;
    private int videoFPS = 30;
    private int videoRotation;
    private int previewBufferCount = 3;
    private int threadPauseForData;
    private int encoderGopMode;
    private int scaleMode;
    private float scaleRatio = 1f;
    private boolean useDefaultEncodeSize = true;
    private int audioSampleRate = 44100;
    private int audioChannels = 1;
    private int audioBufferSize = 4096;
    private boolean frameRateRenderMode;
    private boolean codecStopAsync;
    private boolean faceSegment;
    private boolean getBeautyScore;

    /**
     * Returns a fresh instance on each call, so settings changed on one config never reach
     * another.
     */
    public static MRConfig obtain() {
        return new MRConfig();
    }

    public Size getVisualSize() {
        return visualSize;
    }

    /**
     * Accepts null as it stands; nothing here checks the value.
     */
    public void setVisualSize(Size visualSize) {
        this.visualSize = visualSize;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public int getVideoFPS() {
        return videoFPS;
    }

    public void setVideoFPS(int videoFPS) {
        this.videoFPS = videoFPS;
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    public int getPreviewBufferCount() {
        return previewBufferCount;
    }

    public int getThreadPauseForData() {
        return threadPauseForData;
    }

    public int getEncoderGopMode() {
        return encoderGopMode;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    public boolean getUseDefaultEncodeSize() {
        return useDefaultEncodeSize;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public int getAudioBufferSize() {
        return audioBufferSize;
    }

    public boolean getFrameRateRenderMode() {
        return frameRateRenderMode;
    }

    public boolean getCodecStopAsync() {
        return codecStopAsync;
    }

    public boolean getFaceSegment() {
        return faceSegment;
    }

    public void setFaceSegment(boolean faceSegment) {
        this.faceSegment = faceSegment;
    }

    public boolean isGetBeautyScore() {
        return getBeautyScore;
    }
}
