/*
 * Thin wrappers over android.util.Log; a null message is logged as the text null.
 */
package com.talvetra.medialog.util.log;

import android.util.Log;

/**
 * Log of the request machinery.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printErrStackTrace(String tag, Throwable e) {
        // Log appends the throwable's stack trace after the empty message.
        Log.e(tag, "", e);
    }
}
