package com.talvetra.medialog.api.http;

import android.net.Uri;

import com.talvetra.medialog.api.ApiSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Bookkeeping of failed requests: per origin and HTTP-DNS host, and per host for the referee
 * service when that is enabled. A success clears the host's count.
 */
public class OkHttpRequestBuilder {

    private static final OkHttpRequestBuilder INSTANCE = new OkHttpRequestBuilder();

    private final Map<String, Integer> dnsFailures = new HashMap<>();
    private final Map<String, Integer> refereeFailures = new HashMap<>();

    public static OkHttpRequestBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * @param failed 0 for a success, else a failure
     */
    public synchronized void domainRequestFinish(String originHost, String dnsHost, int failed) {
        String key = originHost + "->" + dnsHost;
        if (failed == 0) {
            dnsFailures.remove(key);
        } else {
            Integer n = dnsFailures.get(key);
            dnsFailures.put(key, n == null ? 1 : n + 1);
        }
    }

    public synchronized void RefereeServiceTriggerSwitch(String url) {
        if (!ApiSettings.getInstance().isEnableReferee() || url == null) {
            return;
        }
        String host = Uri.parse(url).getHost();
        Integer n = refereeFailures.get(host);
        refereeFailures.put(host, n == null ? 1 : n + 1);
    }
}
