// Stand-in for the native hand gesture detector (not available here): the model never loads.
package com.core.glcore.cv;

public class HandGestureDetector {
    private static final HandGestureDetector INSTANCE = new HandGestureDetector();

    public static HandGestureDetector getInstance() {
        return INSTANCE;
    }

    public boolean loadModel(String path) {
        return false;
    }
}
