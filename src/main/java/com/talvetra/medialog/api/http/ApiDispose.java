package com.talvetra.medialog.api.http;

import java.util.List;
import java.util.Map;

/**
 * What every request of a kind gets: default params and headers, params left out, and how often
 * and for how long (ms) a failed request is tried again.
 */
public interface ApiDispose {
    int getReTryCount();

    Map<String, String> getDefaultParams();

    Map<String, String> getDefaultHeaders();

    List<String> getExcludeParams();

    int getMaxRepeatTime();
}
