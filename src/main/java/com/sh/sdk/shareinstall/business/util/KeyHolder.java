package com.sh.sdk.shareinstall.business.util;

/**
 * The key passed to init, kept apart from the manifest's AppKey.
 */
public final class KeyHolder {

    private static volatile String key;

    private KeyHolder() {
    }

    public static void setKey(String k) {
        key = k;
    }

    public static String getKey() {
        return key;
    }
}
