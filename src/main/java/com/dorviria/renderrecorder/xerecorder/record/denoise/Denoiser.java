/*
 * Wraps a native noise suppressor: init configures it and sizes a reusable output buffer, denoise
 * runs one chunk and returns the result in a new array, and release frees the native side.
 */
package com.dorviria.renderrecorder.xerecorder.record.denoise;

import com.talvetra.momo.audio.ns.AudioNS;

public class Denoiser {
    private AudioNS mAudioNS;
    private int mProcessStep;
    private byte[] denoisedBuffer;

    public Denoiser() {
        mAudioNS = new AudioNS();
    }

    public void init(int sampleRate, int channels, int bitsPerSample, int denoiseMode) {
        mAudioNS.denoiserInit(sampleRate, channels, bitsPerSample, denoiseMode);
        // For example, a 16000 Hz rate gives 16000 * 2 / 100 = 320, and the buffer becomes 320 * 2
        // + 4086 = 4726 bytes.
        mProcessStep = (sampleRate * 2) / 100;
        denoisedBuffer = new byte[mProcessStep * 2 + 4086];
    }

    public byte[] denoise(byte[] frameSamples) {
        // The native call reports how many bytes it wrote, and only that many bytes are copied
        // out.
        int size = mAudioNS.denoiserProcess(frameSamples.length, frameSamples, denoisedBuffer);
        byte[] outSamples = new byte[size];
        System.arraycopy(denoisedBuffer, 0, outSamples, 0, outSamples.length);
        return outSamples;
    }

    public void release() {
        mAudioNS.denoiserDestroy();
    }
}
