/*
 * Answers a register-report request after cloud config returns. On success it unregisters itself
 * and reports success only if CoreManager says it is ready, otherwise an error. On failure it
 * unregisters and reports an error.
 */
package com.sh.sdk.shareinstall.entry;

import com.lockscreen.news.util.ObjectUtils;
import com.sh.sdk.shareinstall.business.manager.CloudConfigManager;
import com.sh.sdk.shareinstall.business.manager.callback.CloudConfigCallback;
import com.sh.sdk.shareinstall.core.CoreManager;
import com.sh.sdk.shareinstall.listener.OnReportRegisterListener;
import com.sh.sdk.shareinstall.model.ConfigResult;

final class ReportCallback extends CloudConfigCallback {
    final ShareInstallInitializer owner;
    final OnReportRegisterListener listener;

    ReportCallback(ShareInstallInitializer owner, OnReportRegisterListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(ConfigResult result) {
        if (!ObjectUtils.isNull(this)) {
            CloudConfigManager.getInstance().remove(this);
        }
        // The config result itself is not read; only core readiness decides the outcome.
        if (CoreManager.getInstance().isReady()) {
            if (!ObjectUtils.isNull(listener)) {
                listener.onSuccess();
            }
        } else {
            if (!ObjectUtils.isNull(listener)) {
                listener.onError();
            }
        }
    }

    @Override
    public final void onFailure() {
        if (!ObjectUtils.isNull(this)) {
            CloudConfigManager.getInstance().remove(this);
        }
        if (!ObjectUtils.isNull(listener)) {
            listener.onError();
        }
    }
}
