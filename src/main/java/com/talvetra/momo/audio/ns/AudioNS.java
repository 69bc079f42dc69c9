package com.talvetra.momo.audio.ns;

/**
 * Audio noise suppression. Its native library is not part of this build: the audio passes
 * through unchanged.
 */
public class AudioNS {

    /**
     * @return 0, no native denoiser was set up
     */
    public int denoiserInit(int sampleRate, int channels, int bitsPerSample, int mode) {
        return 0;
    }

    /**
     * Copies the input to the output as it is; returns the bytes written.
     */
    public int denoiserProcess(int length, byte[] in, byte[] out) {
        int n = Math.min(length, Math.min(in.length, out.length));
        System.arraycopy(in, 0, out, 0, n);
        return n;
    }

    public void denoiserDestroy() {
    }
}
