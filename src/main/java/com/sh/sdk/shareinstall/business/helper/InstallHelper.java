package com.sh.sdk.shareinstall.business.helper;

import android.content.Context;

import com.sh.sdk.shareinstall.business.util.AppEnvironment;
import com.sh.sdk.shareinstall.core.CoreManager;
import com.sh.sdk.shareinstall.core.cache.CacheDispatcher;
import com.sh.sdk.shareinstall.core.net.NetDispatcher;
import com.sh.sdk.shareinstall.core.session.Session;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.model.ConfigResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Gets the parameters that the link leading to this install carried ("/install"). The server is
 * asked once per install; its answer is kept, so later calls give the same parameters. The
 * listener gets them as JSON text, or "" when there are none or they could not be had.
 */
public class InstallHelper {

    static final String KEY_PARAMS = "si_install_params";
    static final String KEY_DONE = "si_install_done";

    public void getInstall(Context context, String appKey, String config, AppGetInstallListener listener) {
        if (listener == null) {
            return;
        }
        if (context == null || !isEnabled(config)) {
            listener.onGetInstallFinish("");
            return;
        }
        CacheDispatcher cache = CacheDispatcher.getInstance();
        if ("1".equals(cache.get(KEY_DONE))) {
            String kept = cache.get(KEY_PARAMS);
            listener.onGetInstallFinish(kept == null ? "" : kept);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appkey", appKey == null ? "" : appKey);
        params.put("fingerprint", AppEnvironment.getInstance().getFingerprint());
        params.put("package", AppEnvironment.getInstance().getPackageName());
        params.put("version", AppEnvironment.getInstance().getVersionName());
        Session session = CoreManager.getInstance().getSession();
        params.put("session", session == null ? "" : session.getId());
        ConfigResult result = NetDispatcher.getInstance().post("/install", params);
        if (result == null || result.getCode() != 0) {
            listener.onGetInstallFinish("");
            return;
        }
        String info = paramsOf(result.getData());
        cache.put(KEY_PARAMS, info);
        cache.put(KEY_DONE, "1");
        listener.onGetInstallFinish(info);
    }

    /**
     * The config's "install" switch; attribution is on unless the server turns it off.
     */
    static boolean isEnabled(String config) {
        if (config == null || config.isEmpty()) {
            return true;
        }
        try {
            return new JSONObject(config).optInt("install", 1) != 0;
        } catch (Exception e) {
            return true;
        }
    }

    static String paramsOf(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return json.length() == 0 ? "" : json.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
