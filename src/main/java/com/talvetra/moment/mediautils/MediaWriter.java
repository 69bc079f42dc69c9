package com.talvetra.moment.mediautils;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes encoded video and audio into one MP4 file. The file starts once every expected track has
 * its format; samples that come before are held and written then.
 */
public class MediaWriter {

    private final MediaMuxer muxer;
    private final int expectedTracks;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean started;
    private boolean stopped;
    private final List<Object[]> held = new ArrayList<>();

    public MediaWriter(String path, int expectedTracks) throws IOException {
        this.muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        this.expectedTracks = expectedTracks;
    }

    public synchronized void addTrack(MediaFormat format, boolean video) {
        if (started || stopped) {
            return;
        }
        int track = muxer.addTrack(format);
        if (video) {
            videoTrack = track;
        } else {
            audioTrack = track;
        }
        if ((videoTrack >= 0 ? 1 : 0) + (audioTrack >= 0 ? 1 : 0) == expectedTracks) {
            muxer.start();
            started = true;
            for (Object[] sample : held) {
                write((Boolean) sample[0], (ByteBuffer) sample[1], (MediaCodec.BufferInfo) sample[2]);
            }
            held.clear();
        }
    }

    /** One encoded sample of the video or the audio track; data is read from info's offset. */
    public synchronized void writeSample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (stopped || info.size <= 0 || (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        if (!started) {
            ByteBuffer copy = ByteBuffer.allocate(info.size);
            data.position(info.offset);
            data.limit(info.offset + info.size);
            copy.put(data);
            copy.flip();
            MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
            copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
            held.add(new Object[]{video, copy, copyInfo});
            return;
        }
        write(video, data, info);
    }

    private void write(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
        data.position(info.offset);
        data.limit(info.offset + info.size);
        muxer.writeSampleData(video ? videoTrack : audioTrack, data, info);
    }

    /** Ends the file; a file that never started is only let go. */
    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        held.clear();
        try {
            if (started) {
                muxer.stop();
            }
        } finally {
            muxer.release();
        }
    }
}
