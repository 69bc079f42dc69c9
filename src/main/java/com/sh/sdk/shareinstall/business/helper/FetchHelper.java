/*
 * Posts the app key, fingerprint and package name to the server's "/session" path through
 * NetDispatcher and reports the reply's session value. With a listener present, each call ends in
 * exactly one of onFetched or onFetchFailed.
 */
package com.sh.sdk.shareinstall.business.helper;

import android.content.Context;

import com.sh.sdk.shareinstall.business.util.AppEnvironment;
import com.sh.sdk.shareinstall.core.net.NetDispatcher;
import com.sh.sdk.shareinstall.entry.FetchResultListener;
import com.sh.sdk.shareinstall.model.ConfigResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the attribution server for a new session ("/session") for this device.
 */
public class FetchHelper {

    public void fetch(Context context, String appKey, String config, FetchResultListener listener) {
        // With no listener, nothing is sent.
        if (listener == null) {
            return;
        }
        if (context == null) {
            // A null context fails without any request.
            listener.onFetchFailed();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appkey", appKey == null ? "" : appKey);
        params.put("fingerprint", AppEnvironment.getInstance().getFingerprint());
        params.put("package", AppEnvironment.getInstance().getPackageName());
        ConfigResult result = NetDispatcher.getInstance().post("/session", params);
        String id = null;
        // A null result or a non-zero code counts as a failure.
        if (result != null && result.getCode() == 0) {
            try {
                // A missing "session" key yields the null fallback; data that isn't JSON, null
                // included, throws and is caught, leaving id null.
                id = new JSONObject(result.getData()).optString("session", null);
            } catch (Exception e) {
                id = null;
            }
        }
        // An empty session is treated like a missing one and reported as a failure.
        if (id == null || id.isEmpty()) {
            listener.onFetchFailed();
        } else {
            listener.onFetched(id);
        }
    }
}
