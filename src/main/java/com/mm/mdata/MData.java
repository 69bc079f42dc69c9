/*
 * Returns one id per installation: the first call makes a random UUID, strips its dashes to 32 hex
 * characters and stores it in private preferences, and later calls return the stored value.
 */
package com.mm.mdata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Device data: an id made once for this installation and kept in preferences.
 */
public class MData {
    private static final String PREFS = "mm_mdata";
    private static final String KEY_MMUID = "mmuid";

    /**
     * Synchronized so two first calls in this process can't each make and store a different id.
     */
    public static synchronized String getMmuid(Context context) {
        if (context == null) {
            // A null context returns at once and nothing is stored.
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_MMUID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_MMUID, id).apply();
        }
        return id;
    }
}
