package com.sh.sdk.shareinstall.support.component;

import android.content.Context;

import com.sh.sdk.shareinstall.business.util.AppEnvironment;
import com.sh.sdk.shareinstall.core.Component;
import com.sh.sdk.shareinstall.core.setup.SetupManager;

/**
 * Logs the start of the core with the app it runs for.
 */
public class DefaultComponent implements Component {

    @Override
    public void onStart(Context context, String appKey) {
        SetupManager.getInstance().log("start " + AppEnvironment.getInstance().getPackageName() + " key " + appKey);
    }
}
