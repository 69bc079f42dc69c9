/*
 * A background thread extracts the first audio track, decodes it with MediaCodec, converts each
 * output buffer to the configured channel count and rate, and appends it to pending under lock.
 * readInto, on the caller's thread, takes bytes from the ready array and refills it from pending
 * when it runs out. offer blocks the decoder while about a second of PCM waits, and readInto wakes
 * it once bytes are taken. Clearing running stops the decode loop, and ended is set whenever the
 * thread exits. release stops and joins the thread, then empties the buffers.
 */
package com.talvetra.moment.mediautils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Decodes the music of a photo movie to 16-bit PCM at the movie's sample rate and channel count,
 * from the start of the range for its duration (to the end of the file when the duration is 0),
 * starting over when looping. A decoding thread keeps up to a second of PCM ready; readInto takes
 * it in pieces of the asked size.
 */
public class MixAudioDecoder {

    private static final long TIMEOUT_US = 10_000;

    private String source;
    private long startUs;
    private long durationUs;
    private boolean loop;
    private int sampleRate = 44100;
    private int channels = 2;
    private final Object lock = new Object();
    /**
     * pending collects decoded PCM; ready is the array being read, with readyPos its read
     * position; all three are guarded by lock.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private byte[] ready = new byte[0];
    private int readyPos;
    private volatile boolean running;
    private boolean ended;
    private Thread thread;

    public void setSource(String path) {
        this.source = path;
    }

    public void setRange(long startMs, long durationMs) {
        // Negative values become 0; 2500 ms becomes 2,500,000 us. A duration of 0 means up to the
        // end of the file.
        this.startUs = Math.max(0, startMs) * 1000;
        this.durationUs = Math.max(0, durationMs) * 1000;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Only 16-bit output is made; other depths are refused.
     */
    public boolean configure(int sampleRate, int channels, int bits) {
        // Only mono or stereo output, the two layouts convert can produce.
        if (bits != 16 || sampleRate <= 0 || channels < 1 || channels > 2) {
            return false;
        }
        this.sampleRate = sampleRate;
        this.channels = channels;
        return true;
    }

    public void startDecoding() {
        // Does nothing while a thread runs or before a source is set.
        if (running || source == null) {
            return;
        }
        running = true;
        ended = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure while decoding ends the thread the same way as the end of the
                    // music.
                    decode();
                } catch (Exception e) {
                    // unreadable source: no more audio
                } finally {
                    synchronized (lock) {
                        ended = true;
                        lock.notifyAll();
                    }
                }
            }
        }, "MixAudioDecoder");
        thread.start();
    }

    /**
     * Puts size bytes of PCM at the start of buffer; false (and nothing written) when they are
     * not ready yet or the music has ended.
     */
    public boolean readInto(ByteBuffer buffer, int size) {
        synchronized (lock) {
            // All or nothing: with 3000 bytes available and 4096 asked, it returns false and
            // consumes nothing, so the caller never gets a partial buffer.
            if (available() < size) {
                return false;
            }
            byte[] out = new byte[size];
            int n = 0;
            while (n < size) {
                // When the current array is used up, everything pending becomes the new array; the
                // check above ensures the two together hold size bytes.
                if (readyPos == ready.length) {
                    ready = pending.toByteArray();
                    pending.reset();
                    readyPos = 0;
                }
                int take = Math.min(size - n, ready.length - readyPos);
                System.arraycopy(ready, readyPos, out, n, take);
                readyPos += take;
                n += take;
            }
            // Wakes a decoder waiting in offer, since space has just been freed.
            lock.notifyAll();
            buffer.clear();
            buffer.put(out, 0, size);
            // put leaves the position at size; it is reset so the reader starts at the first byte.
            buffer.position(0);
            return true;
        }
    }

    private int available() {
        return ready.length - readyPos + pending.size();
    }

    public void release() {
        // Cleared before the notify so a decoder waiting in offer stops waiting and the decode
        // loop exits.
        running = false;
        synchronized (lock) {
            lock.notifyAll();
        }
        Thread t = thread;
        if (t != null) {
            try {
                // Waits at most 2 s for the thread to leave its loop.
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        // Emptied after the join, so leftovers of this run cannot be read after a later start.
        synchronized (lock) {
            pending.reset();
            ready = new byte[0];
            readyPos = 0;
        }
    }

    private void decode() throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(source);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                // Only the first audio track is decoded; a file without one ends the thread with
                // no audio.
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                return;
            }
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            // SEEK_TO_CLOSEST_SYNC lands on the sync sample nearest startUs, so decoding may begin
            // slightly before or after it.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            // The track format's rate and channels are used until the decoder reports its own
            // output format.
            int srcRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int srcChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (running) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int n = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        long pts = extractor.getSampleTime();
                        // The range is cut on input: with start 1000 ms and duration 5000 ms, the
                        // first sample timed past 6,000,000 us ends the stream.
                        boolean pastRange = durationUs > 0 && pts > startUs + durationUs;
                        if (n < 0 || pastRange) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, n, pts, 0);
                            extractor.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat f = codec.getOutputFormat();
                    srcRate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    srcChannels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (out >= 0) {
                    if (info.size > 0) {
                        ByteBuffer pcm = codec.getOutputBuffer(out);
                        byte[] raw = new byte[info.size];
                        pcm.position(info.offset);
                        pcm.get(raw);
                        offer(convert(raw, srcRate, srcChannels));
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (!loop) {
                            return;
                        }
                        // flush empties the codec after its end of stream so that, after seeking
                        // back, input can be queued again for the next pass.
                        codec.flush();
                        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                        inputDone = false;
                    }
                }
            }
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException e) {
                    // not started
                }
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * Waits while a second of PCM is already waiting to be read.
     */
    private void offer(byte[] pcm) throws InterruptedException {
        // One second of 16-bit PCM, e.g. 44100 * 2 channels * 2 bytes = 176,400 bytes.
        int limit = sampleRate * channels * 2;
        synchronized (lock) {
            while (running && available() >= limit) {
                // A timed wait, so a cleared running flag is noticed within 100 ms even without a
                // notify; an interrupt here ends decode.
                lock.wait(100);
            }
            pending.write(pcm, 0, pcm.length);
        }
    }

    private byte[] convert(byte[] raw, int srcRate, int srcChannels) {
        ByteBuffer in = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
        // The input is interleaved 16-bit frames; to mono, stereo is averaged (1000 and -200 give
        // 400); to stereo, mono is duplicated.
        int frames = raw.length / (2 * srcChannels);
        ByteBuffer mixed = ByteBuffer.allocate(frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            int l = in.getShort((i * srcChannels) * 2);
            int r = srcChannels > 1 ? in.getShort((i * srcChannels + 1) * 2) : l;
            if (channels == 1) {
                mixed.putShort((short) ((l + r) / 2));
            } else {
                mixed.putShort((short) l);
                mixed.putShort((short) r);
            }
        }
        if (srcRate == sampleRate) {
            return mixed.array();
        }
        AudioResampleUtils resampler = new AudioResampleUtils();
        resampler.initScaleInfo(sampleRate, channels, 16);
        // From 48000 to 44100 Hz the factor is 0.91875, so 1024 frames become 940.
        float factor = sampleRate / (float) srcRate;
        // One extra frame of room, since scalePcmData caps its output at the buffer's capacity in
        // whole frames.
        ByteBuffer out = ByteBuffer.allocate((int) (mixed.capacity() * factor) + channels * 2);
        int n = resampler.scalePcmData(mixed, mixed.capacity(), factor, out);
        byte[] result = new byte[n];
        // scalePcmData leaves out at position 0, so this reads from the start.
        out.get(result, 0, n);
        return result;
    }
}
