/*
 * Supplies HttpNetClient instances by id: registerNet creates one for each new id and always
 * returns true, and getNetImpl returns it as Object, or null for an unregistered id. Each client
 * posts form fields to the server address and turns the JSON answer into a ConfigResult, returning
 * null on any failure.
 */
package com.sh.sdk.shareinstall.support.net;

import com.sh.sdk.shareinstall.core.net.NetClient;
import com.sh.sdk.shareinstall.model.ConfigResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Network implementations by id. Requests go to the attribution server, whose address is the
 * system property "shareinstall.server" when set. Its answers are
 * {"code": 0, "msg": "...", "data": {...}}; code 0 is success.
 */
public final class NetManager {

    public static final String SERVER_PROPERTY = "shareinstall.server";
    static final String DEFAULT_SERVER = "https://api.shareinstall.example";

    private static final NetManager INSTANCE = new NetManager();

    private final Map<String, NetClient> clients = new HashMap<>();

    public static NetManager getInstance() {
        return INSTANCE;
    }

    private NetManager() {
    }

    public synchronized boolean registerNet(String id) {
        if (!clients.containsKey(id)) {
            clients.put(id, new HttpNetClient());
        }
        return true;
    }

    public synchronized Object getNetImpl(String id) {
        return clients.get(id);
    }

    static String server() {
        String s = System.getProperty(SERVER_PROPERTY);
        if (s == null || s.isEmpty()) {
            s = DEFAULT_SERVER;
        }
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    static final class HttpNetClient implements NetClient {
        /**
         * Each client gets its own OkHttpClient with 10-second connect and read timeouts.
         */
        private final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        @Override
        public ConfigResult post(String path, Map<String, String> params) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values are sent as empty fields.
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            Request request = new Request.Builder().url(server() + path).post(body.build()).build();
            // execute blocks the calling thread; try-with-resources closes the response on every
            // path.
            try (Response response = client.newCall(request).execute()) {
                ResponseBody rb = response.body();
                if (!response.isSuccessful() || rb == null) {
                    return null;
                }
                JSONObject json = new JSONObject(rb.string());
                JSONObject data = json.optJSONObject("data");
                // A missing code becomes -1, which CloudConfigManager sends to onError; a missing
                // or non-object data becomes "".
                return new ConfigResult(json.optInt("code", -1), data == null ? "" : data.toString());
            } catch (Exception e) {
                return null;
            }
        }
    }
}
