package com.talvetra.resdownloader.config;

/**
 * Where one resource is served and what it should be: the full file, an optional patch, its MD5,
 * size and version.
 */
public class ServerConfig {
    private String resourceUrl;
    private String patchUrl;
    private String md5;
    private long size;
    private int version;

    public ServerConfig() {
    }

    public ServerConfig(String resourceUrl, String patchUrl, int version) {
        this.resourceUrl = resourceUrl;
        this.patchUrl = patchUrl;
        this.version = version;
    }

    public String buildResourceUrl() {
        return resourceUrl;
    }

    /**
     * The patch when one is offered, else the full file.
     */
    public String buildPatchUrl() {
        return patchUrl != null && !patchUrl.isEmpty() ? patchUrl : resourceUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getVersion() {
        return version;
    }
}
