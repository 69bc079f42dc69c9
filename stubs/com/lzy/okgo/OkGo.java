// Stand-in for OkGo 3 (com.lzy.okgo), not served here: the entry point the app calls
// (post, cancelTag, cancelAll). Requests go out as real HTTP through OkHttp 3. When the system
// property "okgo.server" is set (e.g. http://127.0.0.1:PORT), scheme, host and port of every
// request URL are replaced by it; the raw path and query are kept.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Handler getDelivery() {
        return mainHandler;
    }

    /** Cancels every queued or running request whose tag equals {@code tag}. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    /** The URL actually requested: the "okgo.server" property, when set, takes scheme, host and port. */
    public static String redirect(String url) {
        String server = System.getProperty("okgo.server");
        if (server == null || server.isEmpty()) return url;
        while (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        int scheme = url.indexOf("://");
        int pathStart = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        int queryStart = url.indexOf('?', scheme < 0 ? 0 : scheme + 3);
        if (pathStart < 0 || (queryStart >= 0 && queryStart < pathStart)) pathStart = queryStart;
        String rest = pathStart < 0 ? "/" : url.substring(pathStart);
        int hash = rest.indexOf('#');
        if (hash >= 0) rest = rest.substring(0, hash);
        if (!rest.startsWith("/")) rest = "/" + rest;
        return server + rest;
    }
}
