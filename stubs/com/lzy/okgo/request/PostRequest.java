// Stand-in for OkGo 3's PostRequest (com.lzy.okgo.request): a POST whose params go out form-encoded.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest(String url) {
        // Form fields only; OkGo's PostRequest can also upload files and JSON bodies.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) form.add(e.getKey(), e.getValue());
        RequestBody body = form.build();
        return new okhttp3.Request.Builder().url(url).tag(tag).post(body).build();
    }
}
