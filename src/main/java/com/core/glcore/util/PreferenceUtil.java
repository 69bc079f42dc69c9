/*
 * Reaches the app's default SharedPreferences. getEditor returns a new editor on each call, and
 * its changes take effect only after apply or commit.
 */
package com.core.glcore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences.
 */
public class PreferenceUtil {
    public static SharedPreferences getDefault(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getDefault(context).edit();
    }
}
