/*
 * Posts one log file as a multipart form to "/log/upload" and returns true only for a successful
 * HTTP status. It returns false without sending for a null path or anything that is not a regular
 * file, and false on any network or I/O error.
 */
package com.talvetra.cvcenter.log;

import com.mm.mmfile.IMMFileUploader;
import com.talvetra.resdownloader.dns.DNSUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a finished log file, with the device id and app id, to the log server (the system
 * property "cvcenter.log.server" when set), resolving hosts through the downloader's DNS.
 */
public class DnsMMFileUploader implements IMMFileUploader {

    public static final String SERVER_PROPERTY = "cvcenter.log.server";
    static final String DEFAULT_SERVER = "https://cv-log.example";

    private final String deviceId;
    private final String appId;

    public DnsMMFileUploader(String deviceId, String appId) {
        this.deviceId = deviceId;
        this.appId = appId;
    }

    @Override
    public boolean upload(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        // A new client is built for each upload, resolving hosts through DNSUtil.
        OkHttpClient client = new OkHttpClient.Builder()
                .dns(DNSUtil.getDNS())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Null ids are sent as empty fields; the file part keeps the file's own name and is sent
        // as raw bytes.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("device_id", deviceId == null ? "" : deviceId)
                .addFormDataPart("appid", appId == null ? "" : appId)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // Only an unset property falls back to the default; a set value, even an empty one, is
        // used as given.
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        Request request = new Request.Builder().url(server + "/log/upload").post(body).build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }
}
