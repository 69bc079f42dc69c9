// Stand-in for the XE engine's native audio library (not available here): told when the app goes
// to the background and back, it does nothing.
package com.dorviria.xeengine.audio;

public final class AudioEngine {

    public static void onEnterForeground() {
    }

    public static void onEnterBackground() {
    }
}
