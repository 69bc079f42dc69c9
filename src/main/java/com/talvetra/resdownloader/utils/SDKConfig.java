package com.talvetra.resdownloader.utils;

/**
 * The app's settings for the resource downloader; apps override what they set.
 */
public class SDKConfig {

    public String getAppId() {
        return "";
    }
}
