package com.sh.sdk.shareinstall.business.manager.callback;

import com.sh.sdk.shareinstall.model.ConfigResult;

/**
 * Answer of one cloud config request: success (code 0), an error code from the server, or a
 * failure to reach it. An error code is handled as a failure unless a subclass says otherwise.
 */
public abstract class CloudConfigCallback {

    public abstract void onSuccess(ConfigResult result);

    public abstract void onFailure();

    public void onError(ConfigResult result) {
        onFailure();
    }
}
