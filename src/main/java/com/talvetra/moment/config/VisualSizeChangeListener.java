package com.talvetra.moment.config;

/**
 * Told when the size of what the recorder shows changes, and when its parameters change.
 */
public interface VisualSizeChangeListener {
    void onVisualSizeChanged(int width, int height);

    void onParameterChanged();
}
