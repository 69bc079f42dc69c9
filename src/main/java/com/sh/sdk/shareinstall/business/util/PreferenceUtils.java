/*
 * Reads and writes booleans in the private "share_install" preferences file; with a null context,
 * reads return the given default and writes do nothing.
 */
package com.sh.sdk.shareinstall.business.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences ("share_install").
 */
public final class PreferenceUtils {

    private static final String NAME = "share_install";

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        if (context == null) {
            return def;
        }
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        // apply updates the in-memory value at once and writes the file in the background.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
