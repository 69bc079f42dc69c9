/*
 * Reads the AppKey meta-data of the running app's own package and returns it as trimmed text. It
 * returns null when there is no context, no meta-data, no such entry, or the package cannot be
 * found.
 */
package com.sh.sdk.shareinstall.business.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the AppKey from the application's meta-data "com.sh.sdk.shareinstall.APP_KEY".
 */
public final class ManifestUtils {

    public static final String META_APP_KEY = "com.sh.sdk.shareinstall.APP_KEY";

    private ManifestUtils() {
    }

    public static String getAppKey(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null) {
                return null;
            }
            Object value = meta.get(META_APP_KEY);
            // Any meta-data type is turned into text, so an integer value 12345 comes back as
            // "12345".
            return value == null ? null : String.valueOf(value).trim();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
