/*
 * Resolves the URL for a server configuration: a static resource yields its fixed static URL, and
 * any other builds its own.
 */
package com.talvetra.resdownloader;

import com.talvetra.resdownloader.config.ServerConfig;
import com.talvetra.resdownloader.config.StaticConfig;

public class Compat {

    public static String getFullPath(ServerConfig serverConfig) {
        // A null configuration gives null instead of throwing.
        if (serverConfig == null) {
            return null;
        }

        String fullPath;

        if (DynamicResourceUtil.isStaticResource(serverConfig)) {
            fullPath = StaticConfig.class.cast(serverConfig).getStaticUrl();
        } else {
            fullPath = serverConfig.buildResourceUrl();
        }

        return fullPath;
    }

}
