package com.sh.sdk.shareinstall.core.net;

import com.sh.sdk.shareinstall.model.ConfigResult;

import java.util.Map;

/**
 * Sends one form request to the attribution server; null when it could not be reached or read.
 */
public interface NetClient {
    ConfigResult post(String path, Map<String, String> params);
}
