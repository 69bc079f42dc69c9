/*
 * Gets install data once cloud config is available. A non-null result unregisters this callback
 * and passes the config data to InstallHelper with the caller's listener. A null result or failure
 * unregisters it and finishes the listener with an empty string.
 */
package com.sh.sdk.shareinstall.entry;

import com.lockscreen.news.util.ObjectUtils;
import com.sh.sdk.shareinstall.business.helper.InstallHelper;
import com.sh.sdk.shareinstall.business.manager.CloudConfigManager;
import com.sh.sdk.shareinstall.business.manager.callback.CloudConfigCallback;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.model.ConfigResult;

final class InstallCallback extends CloudConfigCallback {
    final ShareInstallInitializer owner;
    final AppGetInstallListener listener;

    InstallCallback(ShareInstallInitializer owner, AppGetInstallListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(ConfigResult result) {
        // A null result goes to onFailure, which also unregisters this callback.
        if (ObjectUtils.isNull(result)) {
            onFailure();
            return;
        }
        if (!ObjectUtils.isNull(this)) {
            CloudConfigManager.getInstance().remove(this);
        }
        new InstallHelper().getInstall(owner.appContext, owner.appKey, result.getData(), listener);
    }

    @Override
    public final void onFailure() {
        if (!ObjectUtils.isNull(this)) {
            CloudConfigManager.getInstance().remove(this);
        }
        if (!ObjectUtils.isNull(listener)) {
            // An empty string tells the listener the install lookup ended without data.
            listener.onGetInstallFinish("");
        }
    }
}
