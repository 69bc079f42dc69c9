package com.dorviria.xeengine.audio;

/**
 * The app's audio player, handed to the engine, which drives it from native code.
 */
public interface IXEAudioPlayer {
}
