/*
 * Handles a wake-up request after cloud config returns. On success it unregisters itself and
 * passes the caller's intent, app key and listener to WakeUpHelper. On failure it unregisters and
 * finishes the listener with an empty string.
 */
package com.sh.sdk.shareinstall.entry;

import android.content.Intent;

import com.lockscreen.news.util.ObjectUtils;
import com.sh.sdk.shareinstall.business.helper.WakeUpHelper;
import com.sh.sdk.shareinstall.business.manager.CloudConfigManager;
import com.sh.sdk.shareinstall.business.manager.callback.CloudConfigCallback;
import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;
import com.sh.sdk.shareinstall.model.ConfigResult;

final class WakeUpCallback extends CloudConfigCallback {
    final ShareInstallInitializer owner;
    final Intent intent;
    final AppGetWakeUpListener listener;

    WakeUpCallback(ShareInstallInitializer owner, Intent intent, AppGetWakeUpListener listener) {
        this.owner = owner;
        this.intent = intent;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(ConfigResult result) {
        if (!ObjectUtils.isNull(this)) {
            CloudConfigManager.getInstance().remove(this);
        }
        // The config result is not read; its arrival alone starts the wake-up lookup.
        new WakeUpHelper().getWakeUp(owner.appContext, intent, owner.appKey, listener);
    }

    @Override
    public final void onFailure() {
        if (!ObjectUtils.isNull(this)) {
            CloudConfigManager.getInstance().remove(this);
        }
        if (!ObjectUtils.isNull(listener)) {
            // An empty string tells the listener the wake-up lookup ended without data.
            listener.onGetWakeUpFinish("");
        }
    }
}
