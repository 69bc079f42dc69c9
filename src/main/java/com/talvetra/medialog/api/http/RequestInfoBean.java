package com.talvetra.medialog.api.http;

/**
 * The address a download asked for, its host, and the HTTP-DNS host it went to instead ("" when
 * none).
 */
public class RequestInfoBean {
    private final String url;
    private final String origin_host;
    private final String dns_host;

    public RequestInfoBean(String url, String origin_host, String dns_host) {
        this.url = url;
        this.origin_host = origin_host;
        this.dns_host = dns_host;
    }

    public String getUrl() {
        return url;
    }

    public String getOrigin_host() {
        return origin_host;
    }

    public String getDns_host() {
        return dns_host;
    }
}
