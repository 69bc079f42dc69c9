/*
 * Forwards each post to the NetClient last set; with none set it returns null, which
 * CloudConfigManager reports through onFailure.
 */
package com.sh.sdk.shareinstall.core.net;

import com.sh.sdk.shareinstall.model.ConfigResult;

import java.util.Map;

/**
 * Hands requests to the registered NetClient; without one every request fails.
 */
public final class NetDispatcher {

    private static final NetDispatcher INSTANCE = new NetDispatcher();

    private volatile NetClient netImpl;

    public static NetDispatcher getInstance() {
        return INSTANCE;
    }

    private NetDispatcher() {
    }

    public void setNetImpl(NetClient impl) {
        netImpl = impl;
    }

    public ConfigResult post(String path, Map<String, String> params) {
        // Read once, so the null check and the call use the same client.
        NetClient n = netImpl;
        return n == null ? null : n.post(path, params);
    }
}
