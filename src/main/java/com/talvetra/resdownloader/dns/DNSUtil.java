/*
 * Picks the OkHttp DNS resolver: a new MDNS when the SDK-wide sUSDNS flag is set, otherwise the
 * system resolver.
 */
package com.talvetra.resdownloader.dns;

import com.talvetra.resdownloader.manager.ResDownloaderSDK;

import okhttp3.Dns;

public class DNSUtil {
    public static final Dns getDNS() {
        if (ResDownloaderSDK.sUSDNS) {
            return new MDNS();
        } else {
            return Dns.SYSTEM;
        }

    }

}
