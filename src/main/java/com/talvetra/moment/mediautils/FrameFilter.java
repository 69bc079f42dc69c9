package com.talvetra.moment.mediautils;

import com.core.glcore.config.PacketData;

/**
 * One step of the audio chain: it is told the PCM format, started, reset, and given each frame
 * (with its length and time) to return the frame to pass on, or null for none.
 */
public abstract class FrameFilter {

    protected int sampleRate;
    protected int channels;
    protected int bitDepth;

    public void setAudioFormat(int sampleRate, int channels, int bitDepth) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitDepth = bitDepth;
    }

    public boolean start() {
        return true;
    }

    public boolean reset() {
        return true;
    }

    public abstract PacketData process(PacketData data, int len, long time);
}
