package com.sh.sdk.shareinstall.business.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Task records are kept only when the app may use the network.
 */
public final class TaskCondition {

    private TaskCondition() {
    }

    public static boolean shouldSkip(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED;
    }
}
