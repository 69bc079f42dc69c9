package com.sh.sdk.shareinstall.core.cache;

/**
 * Key-value store of the SDK.
 */
public interface CacheClient {
    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
