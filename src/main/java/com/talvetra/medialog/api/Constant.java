/*
 * HTTP verbs a request can be sent with: GET or POST.
 */
package com.talvetra.medialog.api;

public class Constant {
    public enum HttpMethod {
        GET, POST
    }
}
