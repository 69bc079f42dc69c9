/*
 * Fetches the cloud config by posting the app key to "/config" on ModuleManager's background
 * thread, then routes the answer: code 0 goes to onSuccess, any other code to onError, and no
 * answer to onFailure. The key is the manifest AppKey, else the key given to init, else an empty
 * string. Callbacks sit in a shared list that isPending reads and remove clears.
 */
package com.sh.sdk.shareinstall.business.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sh.sdk.shareinstall.business.manager.callback.CloudConfigCallback;
import com.sh.sdk.shareinstall.business.util.KeyHolder;
import com.sh.sdk.shareinstall.business.util.ManifestUtils;
import com.sh.sdk.shareinstall.core.net.NetDispatcher;
import com.sh.sdk.shareinstall.model.ConfigResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks the attribution server for the app's cloud config ("/config") off the calling thread and
 * answers each registered callback. Callbacks stay registered until they remove themselves.
 */
public final class CloudConfigManager {

    private static final CloudConfigManager INSTANCE = new CloudConfigManager();

    /**
     * Copy-on-write, so isPending and remove can run on any thread while request adds from
     * another.
     */
    private final List<CloudConfigCallback> pending = new CopyOnWriteArrayList<>();

    public static CloudConfigManager getInstance() {
        return INSTANCE;
    }

    private CloudConfigManager() {
    }

    public void request(final Context context, final CloudConfigCallback callback) {
        if (callback == null) {
            return;
        }
        // The callback is listed before the null-context check, so one that fails at once on the
        // caller's thread still counts as pending.
        pending.add(callback);
        if (context == null) {
            callback.onFailure();
            return;
        }
        ModuleManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String key = ManifestUtils.getAppKey(context);
                if (TextUtils.isEmpty(key)) {
                    key = KeyHolder.getKey();
                }
                Map<String, String> params = new HashMap<>();
                params.put("appkey", key == null ? "" : key);
                ConfigResult result = NetDispatcher.getInstance().post("/config", params);
                if (result == null) {
                    callback.onFailure();
                } else if (result.getCode() == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
            }
        });
    }

    public void remove(CloudConfigCallback callback) {
        pending.remove(callback);
    }

    public boolean isPending(CloudConfigCallback callback) {
        return pending.contains(callback);
    }
}
