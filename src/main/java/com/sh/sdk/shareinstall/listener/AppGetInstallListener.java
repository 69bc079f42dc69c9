package com.sh.sdk.shareinstall.listener;

/**
 * Receives the install parameters as a JSON string, or "" when there are none.
 */
public interface AppGetInstallListener {
    void onGetInstallFinish(String info);
}
