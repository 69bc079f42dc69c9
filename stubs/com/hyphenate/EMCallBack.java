// Stand-in for the Easemob IM SDK (not served by any registry): callback of an asynchronous IM
// operation (login, logout, message send). The in-process IM delivers it on the main thread.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
