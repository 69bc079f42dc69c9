/*
 * startEncoding configures an H.264 encoder fed from a surface and an AAC encoder, opens a
 * two-track MuxerBase, and starts both codecs and a drain thread. The caller draws video into
 * getVideoCodecSurface and feeds PCM packets through feedingAudioData. The drain thread polls both
 * codecs' output, adds each track when its format arrives, and writes samples with time stamps
 * rebased to zero and divided by speed. stopEncoding marks stopping, ends both input streams,
 * waits for the drain thread and frees codecs, surface and muxer. The setters must be called
 * before startEncoding.
 */
package com.dorviria.renderrecorder.xerecorder.record.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.dorviria.renderrecorder.xerecorder.record.recorder.MuxerBase;
import com.dorviria.renderrecorder.xerecorder.record.recorder.PacketData;

import java.nio.ByteBuffer;

/**
 * Encodes to an MP4 file with MediaCodec: H.264 video drawn into the codec's input surface and
 * AAC audio from the PCM packets fed in, muxed by MuxerBase. A drain thread moves the encoded
 * output into the muxer until both streams end. The recorder speed divides the time stamps.
 */
public class MMediaEncoderWrapper extends BasicMediaEncoderWrapper {

    /**
     * The only source type startEncoding accepts; any other makes it return false.
     */
    public static final int VIDEO_MEDIA_SRC_TYPE_SURFACE = 1;

    /**
     * Every dequeue waits at most 10 ms for a buffer.
     */
    private static final long TIMEOUT_US = 10_000;

    private int videoSrcType = VIDEO_MEDIA_SRC_TYPE_SURFACE;
    private int audioBufferSize;
    /**
     * Time stamps are divided by this: at 2.0, a sample 1,000,000 µs after the start is written at
     * 500,000 µs. setRecorderSpeed turns zero or negative values into 1.0.
     */
    private float speed = 1.0f;
    private MediaCodec videoCodec;
    private MediaCodec audioCodec;
    private Surface inputSurface;
    private Thread drainThread;
    /**
     * Stays -1 until the first audio packet after a start, whose time becomes zero.
     */
    private long audioStartUs = -1;
    /**
     * Read by the feeding thread and the drain thread: once set, new audio packets are dropped and
     * the drain thread queues the audio end-of-stream.
     */
    private volatile boolean stopping;

    public MMediaEncoderWrapper() {
    }

    public void setOutputFilePath(String path) {
        setMediaOutputPath(path);
    }

    public void setRecorderSpeed(float speed) {
        this.speed = speed > 0 ? speed : 1.0f;
    }

    /**
     * @param gopSeconds seconds between key frames
     */
    public void setVideoInfo(int width, int height, int fps, int bitrate, int gopSeconds, int rotation, int srcType) {
        setVideoInfo(width, height, fps, bitrate);
        // Stored in seconds and used as the key frame interval, with a minimum of 1.
        mediaVideoGopSize = gopSeconds;
        mediaVideoRotation = rotation;
        videoSrcType = srcType;
    }

    public void setAudioInfo(int sampleRate, int bits, int channels, int bitrate, int bufferSize) {
        setAudioInfo(sampleRate, channels, bitrate);
        mediaAudioSampleBits = bits;
        // Becomes the codec's max input size, with a minimum of 8192, so 4096 gives 8192.
        audioBufferSize = bufferSize;
    }

    /**
     * Null until startEncoding succeeds, and null again after release.
     */
    public Surface getVideoCodecSurface() {
        return inputSurface;
    }

    @Override
    public boolean startEncoding() {
        if (videoSrcType != VIDEO_MEDIA_SRC_TYPE_SURFACE || mOutputFilePath == null) {
            return false;
        }
        try {
            MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mediaVideoWidth, mediaVideoHeight);
            video.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            video.setInteger(MediaFormat.KEY_BIT_RATE, mediaVideoBitrate);
            video.setInteger(MediaFormat.KEY_FRAME_RATE, mediaVideoFps);
            video.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, Math.max(1, mediaVideoGopSize));
            videoCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            videoCodec.configure(video, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec allows createInputSurface only between configure and start, hence this
            // order.
            inputSurface = videoCodec.createInputSurface();

            MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mediaAudioSampleRate, mediaAudioSampleChannels);
            audio.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audio.setInteger(MediaFormat.KEY_BIT_RATE, mediaAudioBitrate);
            audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, Math.max(audioBufferSize, 8192));
            audioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            audioCodec.configure(audio, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            // Two tracks, video and audio; the orientation hint carries the rotation into the
            // file.
            MuxerBase muxer = new MuxerBase(mOutputFilePath, 2);
            muxer.setOrientationHint(mediaVideoRotation);
            setMediaPacketDataOutter(muxer);
            videoCodec.start();
            audioCodec.start();
        } catch (Exception e) {
            // Any failure reports error (-1, -1, message), frees whatever was created and returns
            // false, so no drain thread runs.
            if (mediaEncoderErrorListener != null) {
                mediaEncoderErrorListener.onError(-1, -1, e.toString());
            }
            release();
            return false;
        }
        // Reset on each start so a reused wrapper rebases audio from its new first packet.
        stopping = false;
        audioStartUs = -1;
        drainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drain();
            }
        }, "MMediaEncoderDrain");
        drainThread.start();
        return true;
    }

    public void feedingAudioData(PacketData packet) {
        putAudioData(packet);
    }

    @Override
    public void putAudioData(PacketData packet) {
        MediaCodec codec = audioCodec;
        if (codec == null || stopping || packet == null) {
            return;
        }
        try {
            // Without a free input buffer within 10 ms the packet is dropped; a larger packet is
            // cut to the buffer's remaining space.
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                return;
            }
            ByteBuffer buffer = codec.getInputBuffer(index);
            int size = Math.min(packet.getSize(), buffer.remaining());
            buffer.put(packet.getData(), 0, size);
            if (audioStartUs < 0) {
                audioStartUs = packet.getPtsUs();
            }
            // For example, a first packet at 5,000,000 µs and a later one at 5,023,000 µs are
            // queued at 0 and 23,000 at speed 1.
            codec.queueInputBuffer(index, 0, size, (long) ((packet.getPtsUs() - audioStartUs) / speed), 0);
        } catch (IllegalStateException e) {
            // the codec was stopped meanwhile
        }
    }

    /**
     * Video comes through the input surface only.
     */
    @Override
    public void putVideoData(PacketData packet) {
    }

    private void drain() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int videoTrack = -1;
        int audioTrack = -1;
        boolean videoDone = false;
        boolean audioDone = false;
        long videoStartUs = -1;
        boolean audioEosQueued = false;
        // Alternates between the codecs until each has delivered its end-of-stream buffer or
        // exitFlag forces an exit.
        while (!(videoDone && audioDone) && !exitFlag) {
            if (!videoDone) {
                int index = videoCodec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    videoTrack = mediaPacketDataOutter.addTrack(videoCodec.getOutputFormat());
                } else if (index >= 0) {
                    // Codec-config buffers are skipped, as is output that arrives before its track
                    // was added; the first written video sample sets the zero point.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && videoTrack >= 0) {
                        if (videoStartUs < 0) {
                            videoStartUs = info.presentationTimeUs;
                        }
                        info.presentationTimeUs = (long) ((info.presentationTimeUs - videoStartUs) / speed);
                        mediaPacketDataOutter.writeSampleData(videoTrack, videoCodec.getOutputBuffer(index), info);
                        if (mediaEncoderProgressListener != null) {
                            mediaEncoderProgressListener.onUpdateProgress((int) (info.presentationTimeUs / 1000));
                        }
                    }
                    // The end of stream arrives after signalEndOfInputStream in stopEncoding.
                    videoDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    videoCodec.releaseOutputBuffer(index, false);
                }
            }
            if (!audioDone) {
                // Audio has no surface to signal, so once stopping is seen the drain thread queues
                // one empty buffer flagged end-of-stream. If no input buffer is free, it retries
                // on the next pass.
                if (stopping && !audioEosQueued) {
                    int in = audioCodec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        audioCodec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        audioEosQueued = true;
                    }
                }
                int index = audioCodec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    audioTrack = mediaPacketDataOutter.addTrack(audioCodec.getOutputFormat());
                } else if (index >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && audioTrack >= 0) {
                        mediaPacketDataOutter.writeSampleData(audioTrack, audioCodec.getOutputBuffer(index), info);
                    }
                    audioDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    audioCodec.releaseOutputBuffer(index, false);
                }
            }
        }
    }

    @Override
    public void stopEncoding() {
        // Without a drain thread, only release and the complete listener run.
        Thread t = drainThread;
        if (t != null) {
            stopping = true;
            try {
                videoCodec.signalEndOfInputStream();
            } catch (IllegalStateException e) {
                // already ended
            }
            try {
                // Gives the drain thread 3000 ms to reach both ends of stream. After that it
                // raises exitFlag to break the loop, waits without limit and resets the flag for a
                // later start.
                t.join(3000);
                if (t.isAlive()) {
                    exitFlag = true;
                    t.join();
                    exitFlag = false;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            drainThread = null;
        }
        release();
        if (mediaEncoderCompleteListener != null) {
            mediaEncoderCompleteListener.onComplete();
        }
    }

    private void release() {
        if (videoCodec != null) {
            // stop throws IllegalStateException on a codec that was configured but never started,
            // as after a failed start; release still runs.
            try {
                videoCodec.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            videoCodec.release();
            videoCodec = null;
        }
        if (audioCodec != null) {
            try {
                audioCodec.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            audioCodec.release();
            audioCodec = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (mediaPacketDataOutter != null) {
            try {
                mediaPacketDataOutter.release();
            } catch (IllegalStateException e) {
                // nothing was written
            }
            mediaPacketDataOutter = null;
        }
    }
}
