// Stand-in for OkGo 3's Response (com.lzy.okgo.model): what a callback receives, either the
// converted body or the exception that ended the request.
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;

    private Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = rawResponse;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<>(body, null, rawResponse);
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        return new Response<>(null, exception, rawResponse);
    }

    public T body() { return body; }

    public Throwable getException() { return exception; }

    public boolean isSuccessful() { return exception == null; }

    /** HTTP status code, -1 when no response came back. */
    public int code() { return rawResponse == null ? -1 : rawResponse.code(); }

    public okhttp3.Response getRawResponse() { return rawResponse; }
}
