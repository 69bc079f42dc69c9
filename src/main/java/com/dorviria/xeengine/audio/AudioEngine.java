package com.dorviria.xeengine.audio;

/**
 * The engine's native audio, told when the app goes to the background and back. That library is
 * not part of this build: the calls do nothing.
 */
public final class AudioEngine {

    public static void onEnterForeground() {
    }

    public static void onEnterBackground() {
    }
}
