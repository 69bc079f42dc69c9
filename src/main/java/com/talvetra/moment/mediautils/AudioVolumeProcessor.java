/*
 * Scales 16-bit little-endian PCM frames by a volume factor. process copies the first len bytes
 * into a reused buffer, applyVolume rewrites each sample through a reused scratch array, and the
 * frame is then pointed at the scaled buffer. release drops both buffers and resets the volume to
 * 1.
 */
package com.talvetra.moment.mediautils;

import com.core.glcore.config.PacketData;

import java.nio.ByteBuffer;

public class AudioVolumeProcessor extends FrameFilter
{
    private float volume = 1f;
    private ByteBuffer scaledBuffer;
    private byte[] tempBytes;

    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public PacketData process(PacketData data, int len, long startTime)
    {
        if (scaledBuffer == null || len > scaledBuffer.capacity()){
            scaledBuffer = ByteBuffer.allocate(len);
        }

        ByteBuffer buffer = data.getFrameBuffer();
        buffer.position(0);
        // Reads from the start of the frame buffer, so that buffer must hold at least len bytes.
        buffer.get(scaledBuffer.array(), 0, len);
        scaledBuffer.position(0);
        scaledBuffer.limit(len);

        applyVolume(scaledBuffer, scaledBuffer.remaining(), volume);

        scaledBuffer.position(0);
        scaledBuffer.limit(len);
        // The frame now shares scaledBuffer, which the next process call overwrites.
        data.setFrameBuffer(scaledBuffer);
        return data;
    }

    public void release(){
        scaledBuffer = null;
        tempBytes = null;
        volume = 1f;
    }

    private ByteBuffer applyVolume(ByteBuffer data, int remaining, float volume)
    {
        if (data == null || remaining == 0)
            return null;
        // The scratch array only grows and is reused across calls.
        if (tempBytes == null || tempBytes.length < remaining) {
            tempBytes = new byte[remaining];
        }

        byte[] array = tempBytes;
        data.get(array, 0, remaining);
        // scale each 16-bit little-endian sample
        for (int p = 0; p < remaining / 2; p++) {
            // Builds the sample from the high byte at the odd index and the low byte at the even
            // index, e.g. bytes 0x34, 0x12 give 0x1234.
            int int16val = array[(p * 2 + 1)] << 8 & 0xFF00 | array[(p * 2)] & 0xFF;
            short val = (short) (int16val & 0xFFFF);
            // Clamps the scaled value to the 16-bit range, e.g. 1000 at volume 0.5 becomes 500.
            val = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (int) (val * volume)));
            array[(p * 2 + 1)] = (byte) (val >> 8 & 0xFF);
            array[(p * 2)] = (byte) (val & 0xFF);
        }

        data.clear();
        data.put(array);
        data.rewind();
        return data;
    }
}
