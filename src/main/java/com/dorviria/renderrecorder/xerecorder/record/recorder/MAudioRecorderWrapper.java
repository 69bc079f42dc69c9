/*
 * Captures microphone PCM and delivers each buffer to a callback from a dedicated reading thread.
 * openRecorderDevice must run first to build the AudioRecord. startRecording starts the device and
 * spawns a thread that reads while the volatile recording flag is set. stopRecording clears the
 * flag, waits briefly for the thread and stops the device, and releaseRecoding does the same and
 * then frees it. The callback can be replaced at any time, because the thread reads it once per
 * buffer.
 */
package com.dorviria.renderrecorder.xerecorder.record.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Captures PCM from the microphone on its own thread and hands each buffer, with its time stamp,
 * to the callback.
 */
public class MAudioRecorderWrapper {

    public interface OnAudioFrameAvailabel {
        void onAudioFrameAvailable(PacketData packet);
    }

    private AudioRecord audioRecord;
    private int bufferSize;
    private volatile OnAudioFrameAvailabel callback;
    private volatile boolean recording;
    private Thread thread;

    public boolean openRecorderDevice(int sampleRate, int bits, int channels, int bufferSize) {
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int encoding = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int min = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
        // The buffer is never smaller than the platform minimum: a request of 2048 with a minimum
        // of 3584 gives 3584. A negative error result from getMinBufferSize leaves the requested
        // size.
        this.bufferSize = Math.max(bufferSize, min);
        try {
            // The constructor throws for unsupported arguments, which is reported as false.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, encoding, this.bufferSize);
        } catch (RuntimeException e) {
            audioRecord = null;
            return false;
        }
        // A recorder can be built yet uninitialized. It then stays in audioRecord,
        // startRecording's IllegalStateException path returns early, and releaseRecoding frees it.
        return audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
    }

    public void setOnFrameAvailabelCallback(OnAudioFrameAvailabel callback) {
        this.callback = callback;
    }

    /**
     * Synchronized with stopRecording and releaseRecoding, so start cannot interleave with
     * teardown.
     */
    public synchronized void startRecording() {
        if (audioRecord == null || recording) {
            return;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            return;
        }
        // The flag is set only after the device started, so a failed start leaves no thread
        // running.
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (recording) {
                    // A blocking read returns the byte count, zero, or a negative error code.
                    int n = audioRecord.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        OnAudioFrameAvailabel cb = callback;
                        if (cb != null) {
                            // The read buffer is reused on the next pass, so each packet gets its
                            // own exact-length copy.
                            byte[] copy = new byte[n];
                            System.arraycopy(buffer, 0, copy, 0, n);
                            // The time stamp is taken after the read, converted from monotonic
                            // nanoseconds to microseconds: 5,000,000,000 ns gives 5,000,000 µs.
                            cb.onAudioFrameAvailable(new PacketData(copy, n, System.nanoTime() / 1000));
                        }
                    } else if (n < 0) {
                        // A negative read ends the loop, while a zero read simply tries again.
                        break;
                    }
                }
            }
        }, "MAudioRecorder");
        thread.start();
    }

    /**
     * True while the device records.
     */
    public boolean checkAudioCaptureStatus() {
        // The flag alone is not enough, so the device's own state must also say it is recording.
        return audioRecord != null && recording
                && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    public synchronized void stopRecording() {
        // Cleared first so the loop exits after its current read returns.
        recording = false;
        if (thread != null) {
            try {
                // The wait is capped at one second; a read still blocked past that leaves the
                // thread running on its own.
                thread.join(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt status for the caller.
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        if (audioRecord != null) {
            try {
                // stop throws IllegalStateException on an uninitialized recorder, which is ignored
                // here.
                audioRecord.stop();
            } catch (IllegalStateException e) {
                // not recording
            }
        }
    }

    public synchronized void releaseRecoding() {
        stopRecording();
        if (audioRecord != null) {
            // Released only after stopRecording, and nulled so later calls see no device.
            audioRecord.release();
            audioRecord = null;
        }
    }
}
