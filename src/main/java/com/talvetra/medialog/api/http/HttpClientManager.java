/*
 * Lazily creates one process-wide OkHttpClient and shares it with all callers through getInstance.
 * It uses a 5 s connect timeout, 15 s read and write timeouts, and the SSL socket factory from
 * ApiSettings.
 */
package com.talvetra.medialog.api.http;

import com.talvetra.medialog.api.ApiSettings;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientManager {

    private OkHttpClient mHttpClient = null;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    static volatile HttpClientManager sInstance;


    private HttpClientManager() {
        init();
    }

    private void init() {
        if (null == mHttpClient) {
            mHttpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .readTimeout(15000, TimeUnit.MILLISECONDS)
                    .writeTimeout(15000, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(ApiSettings.getInstance().getSSLSocketFactory())
                    .build();
        }
    }

    public static HttpClientManager getInstance() {
        // The first check avoids locking once the instance exists. The second check, under the
        // lock, ensures concurrent first calls create only one client.
        if (null == sInstance) {
            synchronized (HttpClientManager.class) {
                if (null == sInstance) {
                    sInstance = new HttpClientManager();
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }
}
