/*
 * Handles the cloud config result requested when no session exists. On success it unregisters
 * itself and starts a fetch with the config data, reporting through FetchResultListener. On
 * failure it unregisters and tells the pending session, if any, that the fetch failed.
 */
package com.sh.sdk.shareinstall.entry;

import com.lockscreen.news.util.ObjectUtils;
import com.sh.sdk.shareinstall.business.helper.FetchHelper;
import com.sh.sdk.shareinstall.business.manager.CloudConfigManager;
import com.sh.sdk.shareinstall.business.manager.callback.CloudConfigCallback;
import com.sh.sdk.shareinstall.model.ConfigResult;

final class FetchTask extends CloudConfigCallback {
    final ShareInstallInitializer owner;

    FetchTask(ShareInstallInitializer owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(ConfigResult result) {
        if (!ObjectUtils.isNull(this)) {
            CloudConfigManager.getInstance().remove(this);
        }
        // The owner's context and app key come from init, so init must have run before this
        // request.
        new FetchHelper().fetch(owner.appContext, owner.appKey, result.getData(), new FetchResultListener(this));
    }

    @Override
    public final void onFailure() {
        if (!ObjectUtils.isNull(this)) {
            CloudConfigManager.getInstance().remove(this);
        }
        // pendingSession is set only when SessionListener sees a session created, so it may be
        // null here.
        if (!ObjectUtils.isNull(owner.pendingSession)) {
            owner.pendingSession.onFetchFailed();
        }
    }
}
