/*
 * Reads, writes and clears long values in the private "share_install_task" preferences file; every
 * method needs a non-null context, as none checks for one.
 */
package com.sh.sdk.shareinstall.business.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The day's task records ("share_install_task"), cleared when a new day starts.
 */
public final class TaskRecordUtils {

    private static final String NAME = "share_install_task";

    private TaskRecordUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void clear(Context context) {
        // Empties the whole file, so TaskManager's launch count restarts from 0.
        prefs(context).edit().clear().apply();
    }
}
