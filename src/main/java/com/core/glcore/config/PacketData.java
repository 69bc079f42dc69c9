package com.core.glcore.config;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One packet of media data (for example PCM audio) with its codec buffer info.
 */
public class PacketData {
    private ByteBuffer frameBuffer;
    private final MediaCodec.BufferInfo frameBufferInfo = new MediaCodec.BufferInfo();

    public PacketData(int size) {
        frameBuffer = ByteBuffer.allocate(size);
    }

    public ByteBuffer getFrameBuffer() {
        return frameBuffer;
    }

    public void setFrameBuffer(ByteBuffer frameBuffer) {
        this.frameBuffer = frameBuffer;
    }

    public MediaCodec.BufferInfo getFrameBufferInfo() {
        return frameBufferInfo;
    }

    /** Size and offset of the data in the buffer, its track, time (us) and codec flags. */
    public void setBuffInfo(int size, int offset, int track, long presentationTimeUs, int flags) {
        frameBufferInfo.set(offset, size, presentationTimeUs, flags);
    }
}
