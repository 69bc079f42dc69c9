package com.dorviria.renderrecorder.xerecorder.record.recorder;

/**
 * One piece of captured media: its bytes and presentation time in microseconds.
 */
public class PacketData {
    private final byte[] data;
    private final int size;
    private final long ptsUs;

    public PacketData(byte[] data, int size, long ptsUs) {
        this.data = data;
        this.size = size;
        this.ptsUs = ptsUs;
    }

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public long getPtsUs() {
        return ptsUs;
    }
}
