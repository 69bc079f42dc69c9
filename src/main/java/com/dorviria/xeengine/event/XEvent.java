package com.dorviria.xeengine.event;

/**
 * An event sent to the engine.
 */
public interface XEvent {
}
