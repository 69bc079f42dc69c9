/*
 * Holds the shared configuration for a media encoder: video size, bitrate, FPS, GOP, rotation and
 * color format, audio rate, bits, channels and bitrate, output path, muxer, and listeners.
 * Subclasses supply start and stop and take audio and video packets. Callers fill these fields
 * through the setters or the two grouped info methods before starting. An exit flag is shared with
 * subclasses. Progress, error and completion are reported through three listener interfaces.
 */
package com.dorviria.renderrecorder.xerecorder.record.encoder;

import com.dorviria.renderrecorder.xerecorder.record.recorder.MuxerBase;
import com.dorviria.renderrecorder.xerecorder.record.recorder.PacketData;

import java.security.InvalidParameterException;

public abstract class BasicMediaEncoderWrapper {

    /**
     * Codes for the video input format, stored through setMediaVideoColorFormat and read by
     * subclasses.
     */
    public static final int FMT_COLORFORMAT_YV12 = 0;
    public static final int FMT_COLORFORMAT_NV12 = 1;
    public static final int FMT_COLORFORMAT_NV21 = 2;
    public static final int FMT_COLORFORMAT_RGBA = 3;
    public static final int FMT_COLORFORMAT_SURFACE = 4;

    /**
     * Set from outside through setExitFlag; protected so subclasses can read it.
     */
    protected boolean exitFlag = false;
    /**
     * Muxer that the encoder output goes to; set through setMediaPacketDataOutter.
     */
    MuxerBase mediaPacketDataOutter;
    OnMediaEncoderCompleteListener mediaEncoderCompleteListener;
    OnMediaEncoderErrorListener mediaEncoderErrorListener;
    OnMediaEncoderProgressListener mediaEncoderProgressListener;
    String mOutputFilePath = null;

    int mediaVideoWidth;
    int mediaVideoHeight;
    int mediaVideoBitrate;
    int mediaVideoFps;
    int mediaVideoGopSize;
    int mediaVideoRotation;
    int mediaVideoColorFormat;
    int mediaAudioSampleRate;
    int mediaAudioSampleBits;
    int mediaAudioSampleChannels;
    int mediaAudioBitrate;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    BasicMediaEncoderWrapper() {
    }

    public abstract boolean startEncoding();

    public abstract void stopEncoding();

    public abstract void putAudioData(PacketData packet);

    public abstract void putVideoData(PacketData packet);

    public void setExitFlag(boolean flag) {
        exitFlag = flag;
    }

    public void setMediaPacketDataOutter(MuxerBase dataOutter) {
        mediaPacketDataOutter = dataOutter;
    }

    public void setMediaOutputPath(final String outputPath) {
        // The path is stored before the null check. A null argument therefore clears any earlier
        // path and then throws InvalidParameterException.
        mOutputFilePath = outputPath;
        if (mOutputFilePath == null) {
            throw new InvalidParameterException("SetMediaOutputUrl parameter is null");
        }
    }

    public void setMediaEncoderProgressListener(final OnMediaEncoderProgressListener listener) {
        mediaEncoderProgressListener = listener;
    }

    public void setMediaEncoderErrorListener(final OnMediaEncoderErrorListener listener) {
        mediaEncoderErrorListener = listener;
    }

    public void setMediaEncoderCompleteListener(final OnMediaEncoderCompleteListener listener) {
        mediaEncoderCompleteListener = listener;
    }

    public void setMediaVideoWidth(int w) {
        mediaVideoWidth = w;
    }

    public void setMediaVideoHeight(int h) {
        mediaVideoHeight = h;
    }

    public void setMediaVideoBitrate(int rate)
    {
        mediaVideoBitrate = rate;
    }

    public void setMediaVideoFps(int fps)
    {
        mediaVideoFps = fps;
    }

    public void setMediaVideoGopSize(int gopSize)
    {
        mediaVideoGopSize = gopSize;
    }

    public void setMediaVideoRotation(int rotation)
    {
        mediaVideoRotation = rotation;
    }

    public void setMediaVideoColorFormat(int colorFormat)
    {
        mediaVideoColorFormat = colorFormat;
    }

    public void setMediaAudioBitrate(int rate) {
        mediaAudioBitrate = rate;
    }

    public void setMediaAudioSampleBits(int bits) {
        mediaAudioSampleBits = bits;
    }

    public void setMediaAudioSampleChannels(int channels) {
        mediaAudioSampleChannels = channels;
    }

    public void setMediaAudioSampleRate(int rate) {
        mediaAudioSampleRate = rate;
    }

    /**
     * Sets only width, height, FPS and bitrate; GOP, rotation and color format keep their earlier
     * values.
     */
    public void setVideoInfo(int width, int height, int fps, int bitrate) {
        mediaVideoWidth = width;
        mediaVideoHeight = height;
        mediaVideoFps = fps;
        mediaVideoBitrate = bitrate;
    }

    /**
     * Sample bits are not part of this group and must be set through setMediaAudioSampleBits.
     */
    public void setAudioInfo(int sampleRate, int channels, int bitrate) {
        mediaAudioSampleRate = sampleRate;
        mediaAudioSampleChannels = channels;
        mediaAudioBitrate = bitrate;
    }

    /**
     * Listener for encoding progress, which is reported as a duration.
     */
    public interface OnMediaEncoderProgressListener {
        void onUpdateProgress(final int duration);
    }

    /**
     * Listener for errors, which carry two integer codes and a description.
     */
    public interface OnMediaEncoderErrorListener {
        void onError(int error, int errorCode, String errorDescription);
    }

    /**
     * Listener called when encoding has finished.
     */
    public interface OnMediaEncoderCompleteListener {
        void onComplete();
    }
}
