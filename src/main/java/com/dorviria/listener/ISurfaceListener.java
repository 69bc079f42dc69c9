/*
 * Callbacks for when a surface texture becomes available and when it is destroyed.
 */
package com.dorviria.listener;

public interface ISurfaceListener {
    void onSurfaceTextureAvailable();

    void onSurfaceTextureDestroyed();
}
