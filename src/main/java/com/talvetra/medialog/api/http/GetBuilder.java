/*
 * Collects a URL, headers and query parameters through chained calls and turns them into an OkHttp
 * GET request in build. The URL must be set before build is called.
 */
package com.talvetra.medialog.api.http;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class GetBuilder {
    private String url;

    private Map<String, String> headers;

    private Map<String, String> params;


    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }


    public GetBuilder headers(Map<String, String> headers) {
        // Stores the caller's map itself, so later calls to the single-entry headers method write
        // into that same map.
        this.headers = headers;
        return this;
    }


    public GetBuilder headers(String key, String val) {
        if (this.headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, val);
        return this;
    }


    public GetBuilder params(Map<String, String> params) {
        // Stores the caller's map itself, so later calls to params(key, val) add entries to it.
        this.params = params;
        return this;
    }


    public GetBuilder params(String key, String val) {
        if (this.params == null) {
            params = new HashMap<>();
        }
        params.put(key, val);
        return this;
    }


    public Request build() {
        Headers.Builder headersBuilder = new Headers.Builder();
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                headersBuilder.add(key, headers.get(key));
            }

        }
        final Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        if (null != params && !params.isEmpty()) {
            for (String key : params.keySet()) {
                uriBuilder.appendQueryParameter(key, params.get(key));
            }
        }
        return new Request.Builder().headers(headersBuilder.build()).url(uriBuilder.toString()).get().build();
    }
}
