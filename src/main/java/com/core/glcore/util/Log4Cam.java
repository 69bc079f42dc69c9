package com.core.glcore.util;

import android.util.Log;

/**
 * Log of the camera and recorder code.
 */
public class Log4Cam {
    private static final String TAG = "Log4Cam";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
