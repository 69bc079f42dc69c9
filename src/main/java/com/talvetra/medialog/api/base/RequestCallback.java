package com.talvetra.medialog.api.base;

/**
 * Outcome of a request, on the main thread: success or error, then finish; cancel when a
 * single-first request is refused.
 */
public interface RequestCallback<T> {
    void onSuccess(int ec, T bean, String body);

    void onError(int ec, String em, String body);

    void onFinish();

    void onCancel();
}
