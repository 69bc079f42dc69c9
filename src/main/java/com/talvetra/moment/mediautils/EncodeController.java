/*
 * Turns the configure calls into a video and an audio MediaCodec encoder that feed one
 * MediaWriter, whose expected track count matches the streams that were configured. Audio is
 * queued and drained on the caller's thread inside writeAudio. Video output is drained on a thread
 * started by prepare, which stamps each sample with the time the VideoPtsProvider gives. The
 * volatile ready flag is set last in prepare and cleared in release; it gates audio writes and
 * parameter updates and lets the drain loop exit. release signals the end of video input, waits
 * for the drain thread, flushes audio with an end-of-stream buffer, then stops the codecs and the
 * writer.
 */
package com.talvetra.moment.mediautils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.core.glcore.config.PacketData;
import com.galravan.mdlog.MDLog;

import java.nio.ByteBuffer;

/**
 * Encodes a recording to an MP4 file: H.264 video drawn onto the encoder's input surface and AAC
 * audio from PCM buffers, both written through a MediaWriter. Configure, set the output path,
 * prepare, then check isReady; release ends the file.
 */
public class EncodeController {
    private static final String TAG = "EncodeController";
    /**
     * A 10 ms wait used for input-buffer dequeues, the video drain loop and the final audio drain;
     * ordinary audio drains poll with 0 instead.
     */
    private static final long TIMEOUT_US = 10_000;

    /** Video frames come by drawing onto getInputSurface(). */
    public static final int MEDIACODEC_SURFACE_ENCODE = 1;

    /** Told the time (ms) of each audio frame once it is encoded. */
    public interface FrameEncodedListener {
        void onFrameEncoded(long pts);
    }

    /** Gives the time (us) of each encoded video frame, in the order the frames were drawn. */
    public interface VideoPtsProvider {
        long getCurVideoFramePts();
    }

    private String outputPath;
    private boolean videoConfigured;
    private int videoWidth;
    private int videoHeight;
    private int videoFps;
    private int videoBitrate;
    private int iFrameInterval;
    private int encodeMode;
    private boolean audioConfigured;
    private int audioSampleRate;
    private int audioChannels;
    private int audioBitrate;
    private int audioBufferSize;

    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    private Surface inputSurface;
    private MediaWriter writer;
    private Thread videoDrainThread;
    /**
     * Volatile because the video drain thread reads these flags while prepare and release write
     * them on another thread.
     */
    private volatile boolean ready;
    /**
     * Keeps the drain loop polling through empty results after ready is cleared, so the video
     * end-of-stream buffer can still arrive and be handled.
     */
    private volatile boolean videoEndSignalled;
    private FrameEncodedListener frameEncodedListener;
    private VideoPtsProvider videoPtsProvider;
    /**
     * Reused by every audio drain, all of which run on the caller's thread.
     */
    private final MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    public void configureVideo(int width, int height, int fps, int bitrate, int iFrameInterval, int rotation, int mode) {
        this.videoWidth = width;
        this.videoHeight = height;
        this.videoFps = fps;
        this.videoBitrate = bitrate;
        this.iFrameInterval = iFrameInterval;
        this.encodeMode = mode;
        this.videoConfigured = true;
    }

    /** Only 16-bit PCM is taken. */
    public void configureAudio(int sampleRate, int bits, int channels, int bitrate, int bufferSize) {
        this.audioSampleRate = sampleRate;
        this.audioChannels = channels;
        this.audioBitrate = bitrate;
        this.audioBufferSize = bufferSize;
        // Any other bit depth leaves audio unconfigured, so prepare creates no audio encoder and
        // counts no audio track.
        this.audioConfigured = bits == 16;
    }

    public void setFrameEncodedListener(FrameEncodedListener listener) {
        this.frameEncodedListener = listener;
    }

    public void setVideoPtsProvider(VideoPtsProvider provider) {
        this.videoPtsProvider = provider;
    }

    /** Creates the encoders and the file; isReady tells whether that worked. */
    public void prepare() {
        // A second call while ready does nothing, so running encoders are never replaced.
        if (ready) {
            return;
        }
        try {
            // The writer waits for exactly this many track formats before starting the file, e.g.
            // 2 with both streams configured, 1 with video alone.
            int tracks = (videoConfigured ? 1 : 0) + (audioConfigured ? 1 : 0);
            // Video is only taken from a surface; this case, no path or no stream all go to the
            // catch below and leave ready false.
            if (outputPath == null || tracks == 0 || (videoConfigured && encodeMode != MEDIACODEC_SURFACE_ENCODE)) {
                throw new IllegalStateException("nothing to encode to " + outputPath);
            }
            writer = new MediaWriter(outputPath, tracks);
            if (videoConfigured) {
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeight);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                format.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, videoFps);
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
                videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                // MediaCodec requires createInputSurface between configure and start.
                inputSurface = videoEncoder.createInputSurface();
                if (inputSurface == null) {
                    throw new IllegalStateException("the video encoder gives no input surface");
                }
                videoEncoder.start();
            }
            if (audioConfigured) {
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, audioSampleRate, audioChannels);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                format.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, audioBufferSize);
                audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                audioEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioEncoder.start();
            }
            // Reset before ready is set, so a drain thread started by this prepare never sees a
            // stale end signal.
            videoEndSignalled = false;
            ready = true;
            // ready is already true when the thread starts, so its first empty poll does not end
            // it.
            if (videoEncoder != null) {
                videoDrainThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        drainVideo();
                    }
                }, "EncodeController-video");
                videoDrainThread.start();
            }
        } catch (Exception e) {
            MDLog.e(TAG, "Prepare encoder failed", e);
            // Frees whatever was created before the failure, the writer included; isReady stays
            // false.
            releaseCodecs();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /** Changes of the video encoder's parameters while it runs (e.g. a sync frame request). */
    public void updateExtras(Bundle extras) {
        // Read once into a local because releaseCodecs can set the field to null on another
        // thread.
        MediaCodec encoder = videoEncoder;
        if (ready && encoder != null && extras != null && !extras.isEmpty()) {
            encoder.setParameters(extras);
        }
    }

    /** Encodes one buffer of PCM (its info gives size and time). */
    public void writeAudio(PacketData packet) {
        if (!ready || audioEncoder == null || packet == null) {
            return;
        }
        MediaCodec.BufferInfo info = packet.getFrameBufferInfo();
        // If no input buffer frees within 10 ms the packet is dropped, but pending output is still
        // drained below.
        int index = audioEncoder.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            ByteBuffer input = audioEncoder.getInputBuffer(index);
            ByteBuffer data = packet.getFrameBuffer().duplicate();
            // Copies at most what fits: a 5000-byte packet into a 4096-byte input buffer queues
            // 4096 bytes and drops the rest.
            int size = Math.min(info.size, input.capacity());
            data.position(info.offset);
            data.limit(info.offset + size);
            input.clear();
            input.put(data);
            audioEncoder.queueInputBuffer(index, 0, size, info.presentationTimeUs, 0);
        }
        drainAudio(false);
    }

    private void drainAudio(boolean endOfStream) {
        while (true) {
            // Returns on the first empty poll in both modes; only the end-of-stream drain waits up
            // to 10 ms for each poll.
            int index = audioEncoder.dequeueOutputBuffer(audioInfo, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The writer adds the audio track here; samples written before every track is
                // added are held by the writer.
                writer.addTrack(audioEncoder.getOutputFormat(), false);
            } else if (index >= 0) {
                ByteBuffer output = audioEncoder.getOutputBuffer(index);
                // Empty and codec-config buffers are not frames, so they are neither written nor
                // reported to the listener.
                boolean frame = audioInfo.size > 0 && (audioInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0;
                if (frame) {
                    writer.writeSample(false, output, audioInfo);
                }
                audioEncoder.releaseOutputBuffer(index, false);
                if (frame && frameEncodedListener != null) {
                    // The listener gets milliseconds: a time of 1,500,000 us is reported as 1500.
                    frameEncodedListener.onFrameEncoded(audioInfo.presentationTimeUs / 1000);
                }
                if ((audioInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void drainVideo() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            while (true) {
                // Read again on each pass because releaseCodecs sets the field to null, which ends
                // the loop.
                MediaCodec encoder = videoEncoder;
                if (encoder == null) {
                    return;
                }
                int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // When ready is cleared without an end signal, the first empty poll ends the
                    // thread; after a signal it keeps polling until the end-of-stream buffer
                    // comes.
                    if (!ready && !videoEndSignalled) {
                        return;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    writer.addTrack(encoder.getOutputFormat(), true);
                } else if (index >= 0) {
                    ByteBuffer output = encoder.getOutputBuffer(index);
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        if (videoPtsProvider != null) {
                            // The encoder's own time is replaced by the provider's, asked once per
                            // written frame, so the provider must hand out times in the order
                            // frames were drawn.
                            info.presentationTimeUs = videoPtsProvider.getCurVideoFramePts();
                        }
                        writer.writeSample(true, output, info);
                    }
                    encoder.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return;
                    }
                }
            }
        } catch (IllegalStateException e) {
            // Thrown when the codec is stopped or released under the loop; the thread ends after
            // logging it.
            MDLog.e(TAG, "Video encoder stopped", e);
        }
    }

    /** Ends both streams and the file. */
    public void release() {
        // Read before ready is cleared; it decides whether end-of-stream signals are sent at all.
        boolean wasReady = ready;
        if (wasReady && videoEncoder != null) {
            try {
                videoEncoder.signalEndOfInputStream();
                videoEndSignalled = true;
            } catch (IllegalStateException e) {
                MDLog.e(TAG, "End of video stream failed", e);
            }
        }
        // Cleared after the video signal so the drain thread keeps waiting for the end buffer, and
        // so writeAudio and updateExtras stop acting.
        ready = false;
        Thread drain = videoDrainThread;
        if (drain != null) {
            try {
                // Waits at most 2 s for the drain thread to write the last video samples before
                // the codecs are stopped.
                drain.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            videoDrainThread = null;
        }
        if (wasReady && audioEncoder != null) {
            try {
                int index = audioEncoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    // An empty buffer carrying the end flag; drainAudio(true) then writes output
                    // until the end buffer or an empty poll.
                    audioEncoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    drainAudio(true);
                }
            } catch (IllegalStateException e) {
                MDLog.e(TAG, "End of audio stream failed", e);
            }
        }
        releaseCodecs();
    }

    private void releaseCodecs() {
        // Cleared here too for the failure path of prepare, which calls this directly.
        ready = false;
        if (videoEncoder != null) {
            try {
                // stop throws when the codec was configured but never started, as after a failure
                // inside prepare.
                videoEncoder.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            videoEncoder.release();
            videoEncoder = null;
        }
        if (audioEncoder != null) {
            try {
                audioEncoder.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            audioEncoder.release();
            audioEncoder = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (writer != null) {
            // The writer finishes the file only if every track had been added; otherwise the muxer
            // is only released.
            writer.stop();
            writer = null;
        }
    }
}
