package com.talvetra.medialog.api.http;

import java.io.IOException;

/**
 * Transport of one request.
 */
public interface IHttpClient {

    Response postSync();

    Response getSync();

    void downLoad(DownLoadCallback callback) throws IOException;

    void cancel();

    /**
     * HTTP outcome: successful for a 2xx answer; otherwise the HTTP status (or -2 when the server
     * was not reached) and its message.
     */
    class Response {
        private final boolean successful;
        private final int code;
        private final String msg;
        private final String body;

        public Response(boolean successful, int code, String msg, String body) {
            this.successful = successful;
            this.code = code;
            this.msg = msg;
            this.body = body;
        }

        public boolean isSuccessful() {
            return successful;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getBody() {
            return body;
        }
    }
}
