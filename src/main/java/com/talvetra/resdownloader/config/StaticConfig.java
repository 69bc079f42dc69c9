/*
 * Holds a static resource's download URL together with the MD5 and size stored through the
 * inherited ServerConfig setters.
 */
package com.talvetra.resdownloader.config;

public class StaticConfig extends ServerConfig {
    private String staticUrl;

    public StaticConfig(String md5, String staticUrl, long size) {
        this.staticUrl = staticUrl;
        setMd5(md5);
        setSize(size);
    }

    public String getStaticUrl() {
        return staticUrl;
    }
}
