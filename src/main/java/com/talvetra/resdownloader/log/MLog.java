/*
 * Logs debug, error and stack-trace lines to logcat.
 */
package com.talvetra.resdownloader.log;

import android.util.Log;

/**
 * Log facade of the resource downloader over android.util.Log.
 */
public class MLog {

    public static void d(String tag, String format, Object... args) {
        // Formats only when arguments are given, so a message with % and no arguments is logged as
        // is.
        Log.d(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void printErrStackTrace(String tag, Throwable e) {
        Log.e(tag, "", e);
    }
}
