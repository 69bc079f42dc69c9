/*
 * Creates and hands out preference-backed CacheClients by id, each bound to its own private file;
 * for example, id "main" uses "share_install_cache_main". ContextRegistry must hold a context only
 * the first time an id is registered; later calls for that id succeed regardless. getCacheImpl
 * returns the client as Object, or null for an unregistered id.
 */
package com.sh.sdk.shareinstall.support.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.sh.sdk.shareinstall.business.manager.ContextRegistry;
import com.sh.sdk.shareinstall.core.cache.CacheClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache implementations by id, each kept in its own preferences file ("share_install_cache_<id>").
 */
public final class LocalCacheManager {

    private static final LocalCacheManager INSTANCE = new LocalCacheManager();

    /**
     * A plain HashMap; the two synchronized methods guard every access to it.
     */
    private final Map<String, CacheClient> caches = new HashMap<>();

    public static LocalCacheManager getInstance() {
        return INSTANCE;
    }

    private LocalCacheManager() {
    }

    /**
     * False when there is no context to keep the cache in.
     */
    public synchronized boolean registerCache(String id) {
        if (caches.containsKey(id)) {
            return true;
        }
        Context context = ContextRegistry.get();
        if (context == null) {
            return false;
        }
        caches.put(id, new PreferenceCache(context.getSharedPreferences("share_install_cache_" + id, Context.MODE_PRIVATE)));
        return true;
    }

    public synchronized Object getCacheImpl(String id) {
        return caches.get(id);
    }

    static final class PreferenceCache implements CacheClient {
        private final SharedPreferences prefs;

        PreferenceCache(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public String get(String key) {
            // A missing key gives null, which CoreManager reads through CacheDispatcher as no
            // cached session.
            return prefs.getString(key, null);
        }

        @Override
        public void put(String key, String value) {
            // apply makes the value readable at once and saves the file in the background.
            prefs.edit().putString(key, value).apply();
        }

        @Override
        public void remove(String key) {
            prefs.edit().remove(key).apply();
        }
    }
}
