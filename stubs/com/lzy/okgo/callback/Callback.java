// Stand-in for OkGo 3's Callback (com.lzy.okgo.callback): convertResponse runs on OkHttp's worker
// thread; onStart on the caller's thread; onSuccess/onError then onFinish on the Android main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
