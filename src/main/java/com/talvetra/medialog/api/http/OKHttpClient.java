/*
 * Sends one request with OkHttp: synchronously as a form or multipart POST or as a GET, or
 * asynchronously as a download handed to a DownLoadCallback. The constructor merges the dispose
 * defaults with the caller's maps once. postSync and getSync pass their Request to run, which
 * fetches an OkHttp client from client() on each attempt and keeps the latest Call so that cancel
 * can abort it from another thread.
 */
package com.talvetra.medialog.api.http;

import android.net.Uri;

import com.talvetra.medialog.api.ApiSettings;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * IHttpClient over OkHttp. The dispose's default params and headers are added, its excluded keys
 * left out; a request that fails to reach the server is tried again up to the retry count while
 * the max repeat time (ms) has not passed. ApiSettings' interceptors (e.g. EncryptionInterceptor)
 * run on every request.
 */
public class OKHttpClient implements IHttpClient {

    /**
     * Built lazily under the class lock and shared by all instances; it is used only when no
     * custom SSL socket factory is set.
     */
    private static OkHttpClient plainClient;

    private final String url;
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();
    private final FormFile[] files;
    private final ApiDispose dispose;
    /**
     * volatile because cancel runs on a different thread from run or downLoad.
     */
    private volatile Call call;
    private volatile boolean canceled;

    public OKHttpClient(String url, Map<String, String> headers, Map<String, String> params, FormFile[] files, ApiDispose dispose) {
        this.url = url;
        this.files = files;
        this.dispose = dispose;
        if (dispose != null && dispose.getDefaultHeaders() != null) {
            this.headers.putAll(dispose.getDefaultHeaders());
        }
        if (dispose != null && dispose.getDefaultParams() != null) {
            this.params.putAll(dispose.getDefaultParams());
        }
        // Caller maps go in after the defaults, so the caller's value wins for the same key:
        // default version=1 with caller version=2 sends 2.
        if (headers != null) {
            this.headers.putAll(headers);
        }
        if (params != null) {
            this.params.putAll(params);
        }
        // Exclusions run last and on both maps, so an excluded key is dropped even when the caller
        // set it.
        List<String> excluded = dispose == null ? null : dispose.getExcludeParams();
        if (excluded != null) {
            for (String key : excluded) {
                this.headers.remove(key);
                this.params.remove(key);
            }
        }
    }

    /**
     * A configured socket factory selects HttpClientManager's client, otherwise the plain one is
     * used. When interceptors are registered, they are added through newBuilder, which builds a
     * fresh OkHttpClient on every call.
     */
    private static synchronized OkHttpClient client() {
        OkHttpClient base;
        if (ApiSettings.getInstance().getSSLSocketFactory() != null) {
            base = HttpClientManager.getInstance().getHttpClient();
        } else {
            if (plainClient == null) {
                plainClient = new OkHttpClient.Builder()
                        .connectTimeout(5000, TimeUnit.MILLISECONDS)
                        .readTimeout(15000, TimeUnit.MILLISECONDS)
                        .writeTimeout(15000, TimeUnit.MILLISECONDS)
                        .build();
            }
            base = plainClient;
        }
        List<Interceptor> interceptors = ApiSettings.getInstance().getInterceptorList();
        if (interceptors.isEmpty()) {
            return base;
        }
        OkHttpClient.Builder builder = base.newBuilder();
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    private Headers headers() {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.add(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    private Request postRequest() {
        RequestBody body;
        // Any file switches the body to multipart, with the params as plain form fields beside the
        // files; otherwise the params are URL-encoded.
        if (files != null && files.length > 0) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (FormFile f : files) {
                multipart.addFormDataPart(f.getParameterName(), f.getFile().getName(),
                        RequestBody.create(MediaType.parse(f.getContentType()), f.getFile()));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        }
        return new Request.Builder().url(url).headers(headers()).post(body).build();
    }

    private Request getRequest() {
        return new GetBuilder().url(url).headers(headers).params(params).build();
    }

    @Override
    public Response postSync() {
        return run(postRequest());
    }

    @Override
    public Response getSync() {
        return run(getRequest());
    }

    private Response run(Request request) {
        int retries = dispose == null ? 0 : Math.max(0, dispose.getReTryCount());
        // The deadline only gates retries: the first attempt always runs, even when the max repeat
        // time is 0.
        long deadline = System.currentTimeMillis() + (dispose == null ? 0 : dispose.getMaxRepeatTime());
        IOException last = null;
        // With a retry count of 2 there are up to three attempts, stopping early once canceled.
        for (int attempt = 0; attempt <= retries && !canceled; attempt++) {
            if (attempt > 0 && System.currentTimeMillis() > deadline) {
                break;
            }
            Call c = client().newCall(request);
            call = c;
            // Any HTTP answer, 4xx and 5xx included, returns at once without a retry.
            try (okhttp3.Response response = c.execute()) {
                ResponseBody body = response.body();
                String text = body == null ? "" : body.string();
                return new Response(response.isSuccessful(), response.code(), response.message(), text);
            } catch (IOException e) {
                last = e;
            }
        }
        // -2 marks that no answer came back. The message is the last IOException, or "canceled"
        // when no attempt failed with one.
        return new Response(false, -2, last == null ? "canceled" : last.toString(), null);
    }

    @Override
    public void downLoad(DownLoadCallback callback) throws IOException {
        Request request = getRequest();
        callback.setRequestInfoBean(new RequestInfoBean(request.url().toString(), Uri.parse(url).getHost(), ""));
        Call c = client().newCall(request);
        call = c;
        // Enqueued, so the callback runs on OkHttp's threads and the retry loop in run does not
        // apply.
        c.enqueue(callback);
    }

    @Override
    public void cancel() {
        // The flag is set before the call is read, so a run loop between attempts stops instead of
        // starting a new call.
        canceled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
