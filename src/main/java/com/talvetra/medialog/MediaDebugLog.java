package com.talvetra.medialog;

import android.util.Log;

/**
 * Debug log of the media statistics; pf marks lines about timing (ntp, first frames).
 */
public class MediaDebugLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void pf(String tag, String msg) {
        Log.i(tag, "[pf] " + msg);
    }
}
