/*
 * Resolves hosts for OkHttp and falls back to the last successful answer when the system lookup
 * fails.
 */
package com.talvetra.resdownloader.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * The system resolver, with the last good answer of each host kept for when it fails.
 */
public class MDNS implements Dns {

    /**
     * Static, so every instance shares the fallback; a concurrent map since lookups may run at the
     * same time.
     */
    private static final Map<String, List<InetAddress>> LAST_GOOD = new ConcurrentHashMap<>();

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
            LAST_GOOD.put(hostname, addresses);
            return addresses;
        } catch (UnknownHostException e) {
            List<InetAddress> kept = LAST_GOOD.get(hostname);
            if (kept != null) {
                return kept;
            }
            throw e;
        }
    }
}
