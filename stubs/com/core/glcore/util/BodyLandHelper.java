// Stand-in for the native body landmark detector (not available here): the model is not loaded.
package com.core.glcore.util;

public class BodyLandHelper {
    public static boolean setModelTypeAndPath(boolean is3D, String path) {
        return false;
    }
}
