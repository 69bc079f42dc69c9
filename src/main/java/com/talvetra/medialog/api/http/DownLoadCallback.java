/*
 * Reports the outcome of each call to OkHttpRequestBuilder, using the RequestInfoBean injected
 * beforehand. When a DNS host was used, it reports the origin and DNS host pair with status 1 on
 * failure and 0 on a response. Otherwise a failure triggers the referee switch for the URL, and a
 * response reports nothing.
 */
package com.talvetra.medialog.api.http;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownLoadCallback implements Callback {
    /**
     * Must be set through setRequestInfoBean before the call completes, because both callbacks
     * dereference it without a null check.
     */
    private RequestInfoBean requestInfoBean;

    @Override
    public void onFailure(Call call, IOException e) {
        if (!TextUtils.isEmpty(requestInfoBean.getDns_host())) {
            OkHttpRequestBuilder.getInstance().domainRequestFinish(requestInfoBean.getOrigin_host()
                    , requestInfoBean.getDns_host(), 1);
        }else {
            OkHttpRequestBuilder.getInstance().RefereeServiceTriggerSwitch(requestInfoBean.getUrl());
        }
    }
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!TextUtils.isEmpty(requestInfoBean.getDns_host())) {
            OkHttpRequestBuilder.getInstance().domainRequestFinish(requestInfoBean.getOrigin_host()
                    , requestInfoBean.getDns_host(), 0);
        }
    }

    public void setRequestInfoBean(RequestInfoBean requestInfoBean){
        this.requestInfoBean = requestInfoBean;
    }
}
