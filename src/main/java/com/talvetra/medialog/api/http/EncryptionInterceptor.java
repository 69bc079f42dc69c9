/*
 * Encrypts form requests and decrypts every response with a per-request key. Each intercept
 * creates a new EncryptionManager, which generates a fresh AES key. The form fields go out as JSON
 * under "mzip" and the RSA-wrapped key under "msc". The response is then decrypted with that same
 * key, so both steps must share one manager.
 */
package com.talvetra.medialog.api.http;

import android.text.TextUtils;

import com.talvetra.medialog.util.json.JsonUtil;
import com.talvetra.medialog.util.log.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class EncryptionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        EncryptionManager encryptionManager;
        try {
            encryptionManager = new EncryptionManager();
        }catch (Exception e){
            // A key-generation failure surfaces as a plain IOException, so OkHttp handles it like
            // a network error.
            throw new IOException();
        }
        Request encryRequest = encryRequest(request,encryptionManager);
        Response originResponse = chain.proceed(encryRequest);
        //解密
        String result = "";
        try {
            // Runs for every response, including requests whose body was sent unchanged; an empty
            // body decrypts to "".
            result = encryptionManager.decryptResponseBody(originResponse.body().bytes());
        }catch (Exception e){
            e.printStackTrace();
            throw new IOException(e);
        }

        ResponseBody responseBody = ResponseBody.create(originResponse.body().contentType(),result);
        return originResponse.newBuilder().body(responseBody).build();
    }

    private Request encryRequest(Request request,EncryptionManager encryptionManager) throws IOException {
        RequestBody originRequestBody = request.body();
        // Non-form bodies, such as JSON or multipart, are forwarded without change.
        if (originRequestBody != null && !(originRequestBody instanceof FormBody)){
            return request;
        }
        Map<String, String> originParams = new HashMap<>();
        if (originRequestBody != null) {
           FormBody formBody = (FormBody) originRequestBody;
            for (int i = 0; i < formBody.size(); i++) {
                originParams.put(formBody.name(i), formBody.value(i));
            }
        }
        String mszip;
        String msc;
        try {
            // With no body the map is empty and serialises to "{}", which is not empty, so getMzip
            // still succeeds.
            mszip = encryptionManager.getMzip(JsonUtil.getInstance().toJson(originParams));
            msc = encryptionManager.getMsc();
        } catch (Exception e){
            Logger.printErrStackTrace("Encryption",e);
            throw new IOException();
        }
        String method = request.method();
        // mzip and msc are computed before this check, so GET and HEAD requests build them too but
        // are sent unchanged.
        if (!"POST".equals(method) && !"PUT".equals(method) && !"DELETE".equals(method)
                && !"PATCH".equals(method)) {
            return request;
        }
        // Replaces the body only when both values are non-empty, and then the original fields are
        // not sent at all.
        if (!TextUtils.isEmpty(mszip) && !TextUtils.isEmpty(msc)){
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            formBodyBuilder.add("mzip",mszip);
            formBodyBuilder.add("msc",msc);
            request = request.newBuilder().method(method, formBodyBuilder.build()).build();
        }
        return request;
    }
}
