package com.talvetra.moment.mediautils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Changes the length of 16-bit PCM by a factor (0.5 = half as many samples, 2 = twice as many),
 * interpolating linearly between neighbouring samples of each channel.
 */
public class AudioResampleUtils {

    private int channels = 1;
    private int bytesPerSample = 2;

    public void initScaleInfo(int sampleRate, int channels, int bitDepth) {
        this.channels = Math.max(1, channels);
        this.bytesPerSample = Math.max(1, bitDepth / 8);
    }

    /**
     * Reads len bytes from the start of in and writes the scaled samples to out from its start;
     * out is left at position 0. Returns the bytes written (0 when nothing fits).
     */
    public int scalePcmData(ByteBuffer in, int len, float factor, ByteBuffer out) {
        int frameBytes = channels * bytesPerSample;
        int inFrames = len / frameBytes;
        if (inFrames == 0 || factor <= 0 || bytesPerSample != 2) {
            return 0;
        }
        int outFrames = Math.min((int) (inFrames * factor), out.capacity() / frameBytes);
        ByteBuffer src = in.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer dst = out.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        dst.clear();
        for (int i = 0; i < outFrames; i++) {
            float pos = outFrames == 1 ? 0 : i * (inFrames - 1) / (float) (outFrames - 1);
            int i0 = (int) pos;
            int i1 = Math.min(i0 + 1, inFrames - 1);
            float t = pos - i0;
            for (int c = 0; c < channels; c++) {
                short a = src.getShort((i0 * channels + c) * 2);
                short b = src.getShort((i1 * channels + c) * 2);
                dst.putShort((short) Math.round(a + (b - a) * t));
            }
        }
        out.position(0);
        return outFrames * frameBytes;
    }
}
