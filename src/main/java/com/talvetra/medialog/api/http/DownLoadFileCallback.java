/*
 * Writes a response body to a file and sends progress, success and errors to the abstract hooks on
 * the main thread. onResponse first runs the parent's host bookkeeping. It then either reports the
 * HTTP code or streams the body through saveFile, which posts throttled progress updates. The body
 * is closed on every path. Failures map to fixed codes: -1999 for a failed call and -2002 for any
 * exception while saving.
 */
package com.talvetra.medialog.api.http;

import com.talvetra.medialog.thread.MainThreadExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class DownLoadFileCallback extends DownLoadCallback {
    private final String destFileDir;
    private final String destFileName;

    public DownLoadFileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public DownLoadFileCallback(File destFile) {
        this.destFileDir = destFile.getParent();
        this.destFileName = destFile.getName();
    }


    public static File saveFile(String fileDir, String fileName, Response response, final DownLoadFileCallback callBack) throws IOException {
        long lastRefreshUiTime = 0;
        long lastWriteBytes = 0;
        InputStream inputStream = null;
        long sum = 0;
        FileOutputStream fos = null;
        File dir = new File(fileDir);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, fileName);
        // An existing file is deleted first, so the download starts from an empty file instead of
        // appending.
        if (file.exists()) file.delete();
        byte[] buf = new byte[2048];
        int len;
        try {
            inputStream = response.body().byteStream();
            final long total = response.body().contentLength();
            fos = new FileOutputStream(file);
            while ((len = inputStream.read(buf)) != -1) {
                final long finalSum = sum + len;
                fos.write(buf, 0, len);
                if (null != callBack) {

                    long curTime = System.currentTimeMillis();
                    //每200毫秒刷新一次数据
                    if ((curTime - lastRefreshUiTime) >= 200 || finalSum == total) {
                        long diffTime = curTime - lastRefreshUiTime;
                        // Prevents division by zero when two reports land in the same millisecond.
                        if (diffTime == 0) diffTime += 1;
                        long diffBytes = finalSum - lastWriteBytes;
                        // Gives bytes per second: for example, 4096 bytes over 200 ms gives 4096 *
                        // 1000 / 200 = 20480.
                        final long networkSpeed = diffBytes * 1000 / diffTime;
                        // finalSum, total and networkSpeed are captured as finals, so the posted
                        // Runnable sees this chunk's values and not later ones.
                        MainThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                callBack.inProgress(finalSum, total, finalSum * 1.0f / total, networkSpeed);
                            }
                        });
                        lastRefreshUiTime = System.currentTimeMillis();
                        lastWriteBytes = finalSum;
                    }
                }
                sum = finalSum;
            }
            fos.flush();
            return file;
        } finally {
            if (null != inputStream) {
                inputStream.close();
            }
            if (null != fos) {
                fos.close();
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        super.onFailure(call, e);
        //请求失败回调
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                onError(-1999, "文件下载失败", null);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        super.onResponse(call, response);
        try {
            if (!response.isSuccessful()) {
                final int code = response.code();
                MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        onError(code, "文件下载失败", null);
                    }
                });
                // Returns without saving, but the finally block still closes the body.
                return;
            }
            final File file = saveFile(destFileDir, destFileName, response, this);
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    onSuccess(file);
                }
            });

        } catch (final Exception e) {
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    onError(-2002, "文件存储错误", e);
                }
            });
        } finally {
            ResponseBody body = response.body();
            if (null != body) {
                body.close();
            }
        }
    }

    public abstract void inProgress(long currentPosition, long total, float percent, long networkSpeed);

    public abstract void onSuccess(File outputFile);

    public abstract void onError(int code, String message, Throwable e);

}
