/*
 * Runs one HTTP call per instance and delivers the result to a callback on the main thread. The
 * async path goes execute, then doRequestAsync on a high-priority thread, then doRequestSync.
 * doRequestSync calls doBaseRequestSync, which runs initRequest and then a POST or GET through an
 * OKHttpClient. The reply then passes through handleResponse and parseResponseBean, and
 * performResponse hands it to the callback. A static pool keyed by class name lets
 * executeSingleFirst drop newcomers while a request of the same class is live. executeSingleLast
 * instead cancels the older request. The volatile mRunning flag links cancel to the queued
 * background task.
 */
package com.talvetra.medialog.api.base;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.talvetra.medialog.api.Constant;
import com.talvetra.medialog.api.ParamsMap;
import com.talvetra.medialog.api.http.ApiDispose;
import com.talvetra.medialog.api.http.DownLoadCallback;
import com.talvetra.medialog.api.http.FormFile;
import com.talvetra.medialog.api.http.IHttpClient;
import com.talvetra.medialog.api.http.OKHttpClient;
import com.talvetra.medialog.lifeholder.ILifeDelegateable;
import com.talvetra.medialog.lifeholder.ILifeHoldable;
import com.talvetra.medialog.thread.MainThreadExecutor;
import com.talvetra.medialog.thread.MoliveThreadUtils;
import com.talvetra.medialog.thread.ThreadType;
import com.talvetra.medialog.util.json.JsonUtil;
import com.talvetra.medialog.util.json.SafeJsonUtil;
import com.talvetra.medialog.util.log.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRequest<T extends BaseApiBean> implements ILifeDelegateable
{
    public static final String FIELD_EC = "ec";
    public static final String FIELD_EM = "em";
    public static final String FIELD_DATA = "data";
    public static final String COOKIE_KEY = "cookie";
    public static final String EM_UNKNOWN = "未知错误";
    public static final String EM_RESPONSE_ERROR = "服务器数据异常";
    public static final int EC_UNKNOWN = -1;
    public static final int EC_RESPONSE_RROR = -3;
    /**
     * Maps a class name to its weak reference, so a request held only by the pool can still be
     * collected. A collected referent counts as a free slot.
     */
    protected static HashMap<String, WeakReference<BaseRequest>> sSingleRequestPool = new HashMap();
    protected Constant.HttpMethod mHttpMethod;
    protected FormFile[] mFiles;
    protected String mUrl;
    protected Map<String, String> mParams;
    protected Map<String, String> mHeaders;
    protected IHttpClient mHttpClient;
    protected RequestCallback mCallback;
    /**
     * Written by the calling thread and read by the worker thread, which is why it is volatile.
     */
    protected volatile boolean mRunning;
    private String LOG_TAG;
    private ApiDispose mApiDispose;

    public BaseRequest() {
        this.mHttpMethod = Constant.HttpMethod.POST;
        this.mUrl = "";
        this.mParams = new ParamsMap();
        this.mHeaders = new ParamsMap();
        this.LOG_TAG = this.getClass().getSimpleName();
    }

    protected abstract String getUrl();

    /**
     * Reads the URL and method through overridable getters at send time, so subclasses decide them
     * as late as possible.
     */
    protected void initRequest() {
        this.mUrl = this.getUrl();
        this.mHttpMethod = this.getHttpMethod();
    }

    protected Constant.HttpMethod getHttpMethod() {
        return this.mHttpMethod;
    }

    protected void setApiDispose(ApiDispose apiDispose) {
        this.mApiDispose = apiDispose;
    }

    /**
     * Runs on the caller's thread. If a callback was set earlier, performResponse still posts it
     * to the main thread.
     */
    public RequestResponse<T> executeSync() {
        return this.doRequestSync();
    }

    public void execute(RequestCallback<T> callback) {
        this.mCallback = callback;
        this.doRequestAsync();
    }

    /**
     * An IOException from the download is reported through onFailure with a null first argument.
     * The AssertionError from a reused instance is not caught here.
     */
    public void downLoad(DownLoadCallback downLoadCallback) {
        this.initRequest();
        try {
            this.createHttpClient().downLoad(downLoadCallback);
        } catch (IOException e) {
            downLoadCallback.onFailure(null, e);
        }

    }

    /**
     * The callback is stored first because a rejected request still gets onCancel through
     * performCancel. In that case onFinish is never called and mRunning is never set.
     */
    public void executeSingleFirst(RequestCallback<T> callback) {
        this.mCallback = callback;
        if (this.applySingleFirst()) {
            this.doRequestAsync();
        }

    }

    /**
     * Cancels the pooled request of the same class and takes its slot. The nested lock taken in
     * clearFromPool is the same monitor, so re-entry does not block.
     */
    public void executeSingleLast(RequestCallback<T> callback) {
        this.mCallback = callback;
        this.applySingleLast();
        this.doRequestAsync();
    }

    /**
     * endRequest runs first so a task still waiting in the queue sees mRunning false and returns
     * without sending. The client is only cancelled if it was already created.
     */
    public void cancel() {
        if (this.isRunning()) {
            Logger.d(this.LOG_TAG, this + ", cancel");
            this.endRequest();
            if (this.mHttpClient != null) {
                this.mHttpClient.cancel();
            }

        }
    }

    /**
     * mRunning is set before queuing, so a cancel issued before the task starts prevents the
     * request entirely.
     */
    protected void doRequestAsync() {
        this.mRunning = true;
        Runnable runnable = new Runnable() {
            public void run() {
                if (!BaseRequest.this.isRunning()) {
                    return;
                }
                BaseRequest.this.doRequestSync();
            }
        };
        MoliveThreadUtils.execute(ThreadType.High, runnable);
    }

    public RequestResponse<T> doRequestSync() {
        RequestResponse<T> rsp = this.handleResponse(this.doBaseRequestSync());
        this.performResponse(rsp);
        this.endRequest();
        return rsp;
    }

    /**
     * endRequest here frees the pool slot as soon as the network call returns, before parsing and
     * callbacks. doRequestSync calls endRequest again afterwards.
     */
    public IHttpClient.Response doBaseRequestSync() {
        this.mRunning = true;
        this.initRequest();
        IHttpClient.Response response = this.mHttpMethod == Constant.HttpMethod.POST ? this.createHttpClient().postSync() : this.createHttpClient().getSync();
        this.endRequest();
        return response;
    }

    /**
     * Example: an HTTP failure copies the client's code and message. An empty body gives -3. A
     * body such as {"ec":0,"em":"ok",...} copies ec and em and parses the whole body into the
     * bean, because 0 counts as success. {"ec":5} leaves the bean null. A body with no "ec" key,
     * or any exception, gives -3, but the raw body is kept because setBody runs before parsing.
     */
    protected RequestResponse<T> handleResponse(IHttpClient.Response response) {
        RequestResponse rsp = new RequestResponse<T>();
        if (!response.isSuccessful()) {
            rsp.setEc(response.getCode());
            rsp.setEm(response.getMsg());
            return rsp;
        } else if (TextUtils.isEmpty(response.getBody())) {
            rsp.setEc(-3);
            rsp.setEm("服务器数据异常");
            return rsp;
        } else {
            try {
                rsp.setBody(response.getBody());
                JSONObject object = new JSONObject(response.getBody());
                if (object.has("ec")) {
                    rsp.setEc(object.optInt("ec"));
                    rsp.setEm(object.optString("em", ""));
                    rsp.setBean(isSuccess(rsp.getEc()) ? this.parseResponseBean(response.getBody()) : null);
                } else {
                    rsp.setEc(-3);
                    rsp.setEm("服务器数据异常");
                }
            } catch (Exception e) {
                rsp.setEc(-3);
                rsp.setEm("服务器数据异常");
                Logger.e(this.LOG_TAG, e.getMessage());
            }

            return rsp;
        }
    }

    /**
     * Takes the first type argument of the direct generic superclass. For X extends
     * BaseApiRequest<JsonOfMediaCfgv1>, the bean type is JsonOfMediaCfgv1. For Y extends X, the
     * superclass is not parameterized, so the body is read as a plain BaseApiBean.
     */
    protected T parseResponseBean(String body) throws Exception {
        try {
            if (!(this.getClass().getGenericSuperclass() instanceof ParameterizedType)) {
                return (T) JsonUtil.getInstance().fromJson(body, BaseApiBean.class);
            } else {
                Type cls = ((ParameterizedType)this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                Object retBean = null;

                try {
                    retBean = JsonUtil.getInstance().fromJson(body, cls);
                } catch (JsonSyntaxException syntaxException) {
                    syntaxException.printStackTrace();
                    // retry with the lenient parser
                    retBean = SafeJsonUtil.getInstance().fromJson(body, cls);
                }

                return (T) retBean;
            }
        } catch (Exception e) {
            String errorMsg = "Json 解析错误:" + this.getClass().getSimpleName() + "\n url:" + this.mUrl + "\nerror:" + e.toString() + "\nresponse:" + body;
            Logger.e(this.LOG_TAG, errorMsg);
            throw e;
        }
    }

    /**
     * One client per instance. A second execute, download or sync call on the same object throws
     * AssertionError instead of sending again.
     */
    protected IHttpClient createHttpClient() {
        if (this.mHttpClient != null) {
            throw new AssertionError("one instance do execute more than once");
        } else {
            this.mHttpClient = new OKHttpClient(this.mUrl, this.mHeaders, this.mParams, this.mFiles, this.mApiDispose);
            return this.mHttpClient;
        }
    }

    public boolean isRunning() {
        return this.mRunning;
    }

    /**
     * The unsynchronized check skips the lock when this request is not pooled. clearFromPool
     * repeats the check under the lock before removing anything.
     */
    protected void endRequest() {
        WeakReference ref = sSingleRequestPool.get(this.getClass().getName());
        if (ref != null && ref.get() == this) {
            this.clearFromPool();
        }

        this.mRunning = false;
    }

    protected void clearFromPool() {
        synchronized (sSingleRequestPool) {
            WeakReference ref = sSingleRequestPool.get(this.getClass().getName());
            if (ref != null && ref.get() == this) {
                sSingleRequestPool.remove(this.getClass().getName());
            }
        }

    }

    /**
     * Returns false and fires onCancel when a live request of the same class holds the slot.
     * Otherwise it claims the slot.
     */
    protected boolean applySingleFirst() {
        synchronized (sSingleRequestPool) {
            WeakReference ref = sSingleRequestPool.get(this.getClass().getName());
            if (ref != null && ref.get() != null) {
                this.performCancel();
                return false;
            } else {
                sSingleRequestPool.put(this.getClass().getName(), new WeakReference(this));
                return true;
            }
        }
    }

    /**
     * Always returns true, since the caller always claims the slot.
     */
    protected boolean applySingleLast() {
        synchronized (sSingleRequestPool) {
            WeakReference ref = sSingleRequestPool.get(this.getClass().getName());
            if (ref != null && ref.get() != null) {
                ((BaseRequest)ref.get()).cancel();
                sSingleRequestPool.remove(this.getClass().getName());
            }

            sSingleRequestPool.put(this.getClass().getName(), new WeakReference(this));
            return true;
        }
    }

    /**
     * Does nothing without a callback. Otherwise, on the main thread, it picks onSuccess or
     * onError by isSuccess and then always calls onFinish.
     */
    protected void performResponse(final RequestResponse<T> rsp) {
        Logger.d(this.LOG_TAG, this + ", perform response, ec:" + rsp.getEc());
        if (this.mCallback != null) {
            MainThreadExecutor.execute(new Runnable() {
                public void run() {
                    if (rsp == null) {
                        BaseRequest.this.performError(-1, "未知错误", "未知错误");
                    } else if (rsp.isSuccess()) {
                        BaseRequest.this.performSuccess(rsp.getEc(), (T) rsp.getBean(), rsp.getBody());
                    } else {
                        BaseRequest.this.performError(rsp.getEc(), rsp.getEm(), rsp.getBody());
                    }

                    BaseRequest.this.performFinish();
                }
            });
        }
    }

    protected void performSuccess(int ec, T bean, String body) {
        if (this.mCallback != null) {
            this.mCallback.onSuccess(ec, bean, body);
        }

    }

    protected void performError(int ec, String em, String body) {
        if (this.mCallback != null) {
            this.mCallback.onError(ec, em, body);
        }

    }

    protected void performFinish() {
        if (this.mCallback != null) {
            this.mCallback.onFinish();
        }

    }

    protected void performCancel() {
        if (this.mCallback != null) {
            this.mCallback.onCancel();
        }

    }

    /**
     * Registers with the holder's life holder so that onLifeEnd cancels this request when the
     * holder's life ends.
     */
    public BaseRequest<T> holdBy(ILifeHoldable holdable) {
        if (holdable != null && holdable.getLifeHolder() != null) {
            holdable.getLifeHolder().attachToHolder(this);
        }

        return this;
    }

    /**
     * Objects that are not ILifeHoldable are ignored, and the request is returned unchanged.
     */
    public BaseRequest<T> tryHoldBy(Object holdable) {
        if (holdable != null && holdable instanceof ILifeHoldable) {
            return this.holdBy((ILifeHoldable)holdable);
        } else {
            return this;
        }
    }

    public void onLifeEnd() {
        this.cancel();
    }

    public String toString() {
        return "Http<" + this.hashCode() + ">, url:" + this.mUrl;
    }

    /**
     * Both 0 and 200 count as success. For example, ec -3 or -1 is a failure.
     */
    public static boolean isSuccess(int ec) {
        return ec == 200 || ec == 0;
    }
}
