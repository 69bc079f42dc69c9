package com.sh.sdk.shareinstall.listener;

/**
 * Receives the wake-up parameters as a JSON string, or "" when there are none.
 */
public interface AppGetWakeUpListener {
    void onGetWakeUpFinish(String info);
}
