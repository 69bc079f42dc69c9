/*
 * Streams one HTTP GET into a file on the caller's thread, creating the parent directories and
 * deleting the partial file on any failure. The result carries success or a reason; an
 * interruption of the thread is rethrown instead of reported, after the partial file is gone.
 */
package com.talvetra.resdownloader;

import com.talvetra.resdownloader.dns.DNSUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL to a file on the calling thread, reporting progress (percent) and speed
 * (KB/s) as it goes.
 */
public class SyncDownloadProxy {

    public interface ProcessCallback {
        void onProcess(float progress, double speed);
    }

    /**
     * isSuccess stays false unless the whole body was written; failReason holds the HTTP code or
     * the exception text, and extraStr the same prefixed with the resource name.
     */
    public static class DownloadResult {
        public boolean isSuccess;
        public String failReason;
        public String extraStr;
    }

    private final String tag;
    private ProcessCallback processCallback;

    public SyncDownloadProxy(String tag) {
        this.tag = tag;
    }

    public void setProcessCallback(ProcessCallback callback) {
        this.processCallback = callback;
    }

    /**
     * @param name the resource the download belongs to, named in the failure reason
     */
    public DownloadResult download(String url, String targetFile, String name) throws InterruptedException {
        DownloadResult result = new DownloadResult();
        // A new client per call, resolving hosts through DNSUtil's resolver.
        OkHttpClient client = new OkHttpClient.Builder()
                .dns(DNSUtil.getDNS())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        File target = new File(targetFile);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long start = System.currentTimeMillis();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                result.failReason = String.valueOf(response.code());
                result.extraStr = name + ": http " + response.code();
                return result;
            }
            // contentLength is -1 when the server sends no length; then no progress is reported.
            long total = body.contentLength();
            long read = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    // Checked once per chunk, so a stalled read is ended only by the 30 s read
                    // timeout; the exception leaves through the outer catch, which deletes the
                    // file.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException(tag + ": download of " + name + " interrupted");
                    }
                    out.write(buf, 0, n);
                    read += n;
                    if (processCallback != null && total > 0) {
                        // At least 1 ms so the speed never divides by zero. Example: 524288 of
                        // 1048576 bytes after 2000 ms gives 50 % and 512 KB / 2 s = 256 KB/s.
                        long ms = Math.max(1, System.currentTimeMillis() - start);
                        processCallback.onProcess(read * 100f / total, read / 1024.0 / (ms / 1000.0));
                    }
                }
            }
            result.isSuccess = true;
        } catch (InterruptedException e) {
            target.delete();
            throw e;
        } catch (Exception e) {
            target.delete();
            result.failReason = e.toString();
            result.extraStr = name + ": " + e;
        }
        return result;
    }
}
