package com.talvetra.resdownloader;

import com.talvetra.resdownloader.config.ServerConfig;

/**
 * One resource to sync: its name and the server's config of it.
 */
public class DynamicResourceItem {
    private final String name;
    private final ServerConfig serverConfig;

    public DynamicResourceItem(String name, ServerConfig serverConfig) {
        this.name = name;
        this.serverConfig = serverConfig;
    }

    public String getName() {
        return name;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }
}
