package com.talvetra.resdownloader.manager;

import android.content.Context;

import com.talvetra.resdownloader.utils.SDKConfig;

/**
 * State of the resource downloader: its context, the app's config, and whether downloads resolve
 * hosts through MDNS.
 */
public class ResDownloaderSDK {
    public static Context sContext;
    public static SDKConfig sConfig;
    public static boolean sUSDNS;

    public static void init(Context context, SDKConfig config) {
        sContext = context == null ? null : context.getApplicationContext();
        sConfig = config;
    }
}
