package com.talvetra.medialog.util;

import android.util.Base64;

/**
 * Base64 without line breaks; decoding skips line breaks.
 */
public class SimpleBase64 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
