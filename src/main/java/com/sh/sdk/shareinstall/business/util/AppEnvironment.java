package com.sh.sdk.shareinstall.business.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * What the SDK tells the attribution server about the device and the app. The fingerprint is made
 * of what a web page opened on the same device also sees (model, system version, screen size),
 * so that the server can match an install to the link that led to it.
 */
public final class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    private String packageName = "";
    private String versionName = "";
    private String fingerprint = "";

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    private AppEnvironment() {
    }

    public void init(Context context) {
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            versionName = "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        fingerprint = Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + dm.widthPixels + "x" + dm.heightPixels;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getFingerprint() {
        return fingerprint;
    }
}
