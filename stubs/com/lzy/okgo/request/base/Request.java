// Stand-in for OkGo 3's request base (com.lzy.okgo.request.base): the chain tag(...).params(...)
// .execute(callback). execute sends the request asynchronously through OkGo's OkHttpClient and
// hands the outcome to the callback on the Android main thread; a cancelled request calls back
// nothing. A non-2xx status ends in onError with an HttpException.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        if (params != null) this.params.urlParamsMap.putAll(params.urlParamsMap);
        return (R) this;
    }

    public String getUrl() { return url; }

    public Object getTag() { return tag; }

    public HttpParams getParams() { return params; }

    protected abstract okhttp3.Request buildRequest(String url);

    /**
     * The callback's type need not be T: callers pair requests and callbacks of different
     * declared types, and the body is whatever the callback's convertResponse makes of it.
     */
    @SuppressWarnings("unchecked")
    public <C> void execute(final Callback<C> callback) {
        callback.onStart((Request<C, ? extends Request>) (Request) this);
        final Handler main = OkGo.getInstance().getDelivery();
        final Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(buildRequest(OkGo.redirect(url)));
        } catch (final RuntimeException e) { // a malformed URL
            main.post(new Runnable() {
                @Override public void run() {
                    callback.onError(Response.<C>error(e, null));
                    callback.onFinish();
                }
            });
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(Response.<C>error(e, null));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                Response<C> result;
                try {
                    if (!raw.isSuccessful()) {
                        result = Response.error(new HttpException(raw.code(), raw.message()), raw);
                    } else {
                        result = Response.success(callback.convertResponse(raw), raw);
                    }
                } catch (Throwable t) {
                    result = Response.error(t, raw);
                } finally {
                    raw.close();
                }
                deliver(result);
            }

            private void deliver(final Response<C> result) {
                main.post(new Runnable() {
                    @Override public void run() {
                        if (call.isCanceled()) return;
                        if (result.isSuccessful()) callback.onSuccess(result);
                        else callback.onError(result);
                        callback.onFinish();
                    }
                });
            }
        });
    }
}
