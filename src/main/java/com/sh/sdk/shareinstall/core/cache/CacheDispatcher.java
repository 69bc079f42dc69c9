/*
 * Forwards get, put and remove to whichever CacheClient was last set; with none set, get returns
 * null and writes are dropped.
 */
package com.sh.sdk.shareinstall.core.cache;

/**
 * Hands cache reads and writes to the registered CacheClient; without one nothing is kept.
 */
public final class CacheDispatcher {

    private static final CacheDispatcher INSTANCE = new CacheDispatcher();

    private volatile CacheClient cacheImpl;

    public static CacheDispatcher getInstance() {
        return INSTANCE;
    }

    private CacheDispatcher() {
    }

    public void setCacheImpl(CacheClient impl) {
        cacheImpl = impl;
    }

    public String get(String key) {
        // The volatile field is read once into a local, so a concurrent setCacheImpl(null) cannot
        // clear it between the null check and the call.
        CacheClient c = cacheImpl;
        return c == null ? null : c.get(key);
    }

    public void put(String key, String value) {
        CacheClient c = cacheImpl;
        if (c != null) {
            c.put(key, value);
        }
    }

    public void remove(String key) {
        CacheClient c = cacheImpl;
        if (c != null) {
            c.remove(key);
        }
    }
}
