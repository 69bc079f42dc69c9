/*
 * Outcome callback: onSuccess, or onError with a message string.
 */
package com.sh.sdk.shareinstall.listener;

public interface SDKInitListener {
    void onSuccess();

    void onError(String msg);
}
