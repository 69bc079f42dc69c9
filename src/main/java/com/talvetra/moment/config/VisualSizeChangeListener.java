package com.talvetra.moment.config;

/**
 * Told when the size of what the recorder shows changes.
 */
public interface VisualSizeChangeListener {
    void onVisualSizeChanged(int width, int height);
}
