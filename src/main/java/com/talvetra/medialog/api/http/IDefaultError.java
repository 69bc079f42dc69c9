package com.talvetra.medialog.api.http;

/**
 * The app's handling of request errors that no callback handles.
 */
public interface IDefaultError {
    void onDefaultError(int ec, String em);
}
