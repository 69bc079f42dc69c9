/*
 * Receives the cloud config result requested by each init call and fans it out to the pending
 * session and the caller's SDKInitListener. Every path tells CoreManager the config step has
 * finished. A null result on error or success is routed to onFailure, which unregisters this
 * callback, fails and finishes the pending session, and reports an error to the listener. A
 * successful result also stores the first-launch flag as false.
 */
package com.sh.sdk.shareinstall.entry;

import com.lockscreen.news.util.ObjectUtils;
import com.sh.sdk.shareinstall.business.manager.CloudConfigManager;
import com.sh.sdk.shareinstall.business.manager.callback.CloudConfigCallback;
import com.sh.sdk.shareinstall.business.util.PreferenceUtils;
import com.sh.sdk.shareinstall.core.CoreManager;
import com.sh.sdk.shareinstall.listener.SDKInitListener;
import com.sh.sdk.shareinstall.model.ConfigResult;

final class InitCallback extends CloudConfigCallback {
    final ShareInstallInitializer owner;
    final SDKInitListener listener;

    InitCallback(ShareInstallInitializer owner, SDKInitListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onError(ConfigResult result) {
        CoreManager.getInstance().onConfigFinished();
        // Routing to onFailure also unregisters this callback and notifies the SDK listener.
        if (ObjectUtils.isNull(result)) {
            onFailure();
            return;
        }
        if (!ObjectUtils.isNull(owner.pendingSession)) {
            // The numeric code becomes a string, e.g. code 500 gives "500".
            owner.pendingSession.onError("" + result.getCode());
        }
    }

    @Override
    public final void onSuccess(ConfigResult result) {
        if (!ObjectUtils.isNull(this)) {
            CloudConfigManager.getInstance().remove(this);
        }
        CoreManager.getInstance().onConfigFinished();
        if (ObjectUtils.isNull(result)) {
            onFailure();
            return;
        }
        if (!ObjectUtils.isNull(owner.pendingSession)) {
            owner.pendingSession.onSuccess();
        }
        if (!ObjectUtils.isNull(listener)) {
            listener.onSuccess();
        }
        // After this, the next init reads is_si_first as false, so isFirstLaunch returns false.
        PreferenceUtils.putBoolean(owner.appContext, "is_si_first", false);
    }

    @Override
    public final void onFailure() {
        if (!ObjectUtils.isNull(this)) {
            CloudConfigManager.getInstance().remove(this);
        }
        CoreManager.getInstance().onConfigFinished();
        if (!ObjectUtils.isNull(owner.pendingSession)) {
            // The session is marked failed and then finished, in that order.
            owner.pendingSession.onFailure();
            owner.pendingSession.finish();
        }
        if (!ObjectUtils.isNull(listener)) {
            // The listener gets a fixed message saying the cloud config could not be fetched.
            listener.onError("云控参数获取失败");
        }
    }
}
