package com.talvetra.cvcenter;

import android.content.Context;

import com.talvetra.cvcenter.constances.DetectorConstance;
import com.talvetra.resdownloader.ModelLoadCallback;
import com.talvetra.resdownloader.manager.DynamicResourceConstants;
import com.talvetra.resdownloader.manager.ResDownloaderSDK;
import com.talvetra.resdownloader.utils.SDKConfig;

/**
 * Entry of the CV detectors. The detectors are native (MomoCV) and their library is not part of
 * this build, so preparing one always reports that it could not be loaded.
 */
public class CVCenter {

    private static final CVCenter INSTANCE = new CVCenter();

    public static CVCenter getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SDKConfig config) {
        ResDownloaderSDK.init(context, config);
    }

    public void prepareDetector(ModelLoadCallback callback, @DetectorConstance.DetectorType int type) {
        if (callback == null) {
            return;
        }
        if (ResDownloaderSDK.sContext == null) {
            callback.onFailed(DynamicResourceConstants.ERROR_TYPE_OTHER, "CVCenter not initialised");
            return;
        }
        callback.onFailed(DynamicResourceConstants.ERROR_TYPE_LOAD_RESOURCE, "detector library not loaded (type " + type + ")");
    }
}
