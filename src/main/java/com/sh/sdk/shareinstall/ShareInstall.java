/*
 * A lazily created singleton that forwards init and install-parameter requests to
 * ShareInstallInitializer, reading the app key from the manifest through ManifestUtils before
 * init.
 */
package com.sh.sdk.shareinstall;

import android.content.Context;

import com.sh.sdk.shareinstall.business.util.ManifestUtils;
import com.sh.sdk.shareinstall.entry.ShareInstallInitializer;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.SDKInitListener;

/**
 * Public facade of the SDK. Every call is handed to ShareInstallInitializer.
 */
public final class ShareInstall {

    /**
     * volatile keeps another thread from seeing the instance before its construction is complete
     * under double-checked locking.
     */
    private static volatile ShareInstall instance;

    public static ShareInstall getInstance() {
        if (instance == null) {
            synchronized (ShareInstall.class) {
                if (instance == null) {
                    instance = new ShareInstall();
                }
            }
        }
        return instance;
    }

    private ShareInstall() {
    }

    public void init(Context context) {
        // The one-argument form passes no listener.
        init(context, null);
    }

    public void init(Context context, SDKInitListener listener) {
        // With a null context no key is read, and null context and key are passed on to the
        // initializer.
        String key = context == null ? null : ManifestUtils.getAppKey(context.getApplicationContext());
        ShareInstallInitializer.getInstance().init(context, key, listener);
    }

    public void getInstallParams(AppGetInstallListener listener) {
        ShareInstallInitializer.getInstance().getInstall(listener);
    }
}
