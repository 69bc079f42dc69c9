/*
 * Writes encoded tracks into an MPEG-4 file through MediaMuxer. The muxer starts itself on the
 * addTrack call that reaches expectedTracks, and writeSampleData drops samples before that or with
 * zero size. Every method is synchronized, so several encoder threads can share one instance.
 */
package com.dorviria.renderrecorder.xerecorder.record.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MP4 muxing of encoded tracks: it starts once the expected number of tracks is added, and
 * drops samples that arrive before.
 */
public class MuxerBase {

    private final MediaMuxer muxer;
    private final int expectedTracks;
    private int addedTracks;
    private boolean started;

    public MuxerBase(String path, int expectedTracks) throws IOException {
        this.muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        this.expectedTracks = expectedTracks;
    }

    public synchronized void setOrientationHint(int degrees) {
        muxer.setOrientationHint(degrees);
    }

    public synchronized int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        // MediaMuxer needs all tracks added before start. With two expected tracks, the first call
        // counts 1 and the second starts the muxer.
        if (++addedTracks == expectedTracks) {
            muxer.start();
            started = true;
        }
        return track;
    }

    public synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Zero-size buffers, such as a bare end-of-stream flag, are skipped.
        if (started && info.size > 0) {
            muxer.writeSampleData(track, data, info);
        }
    }

    public synchronized void release() {
        try {
            if (started) {
                muxer.stop();
            }
        } finally {
            started = false;
            muxer.release();
        }
    }
}
