/*
 * Outcome callback with no payload: onSuccess or onError.
 */
package com.sh.sdk.shareinstall.listener;

public interface OnReportRegisterListener {
    void onSuccess();

    void onError();
}
