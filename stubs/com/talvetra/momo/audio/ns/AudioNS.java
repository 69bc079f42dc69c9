// Stand-in for the native audio noise suppression library (not available here): the audio
// passes through unchanged.
package com.talvetra.momo.audio.ns;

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
