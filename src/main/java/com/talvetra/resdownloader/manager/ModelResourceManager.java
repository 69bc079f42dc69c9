package com.talvetra.resdownloader.manager;

import android.net.Uri;

import com.talvetra.resdownloader.DynamicResourceFileUtil;
import com.talvetra.resdownloader.DynamicResourceItem;
import com.talvetra.resdownloader.ModelLoadCallback;
import com.talvetra.resdownloader.config.ServerConfig;

import java.io.File;

/**
 * The CV model files: where they lie once synced, and their sync from the resource server, whose
 * address is the system property "resdownloader.server" when set; requests carry the app's id.
 */
public class ModelResourceManager {

    public static final String SERVER_PROPERTY = "resdownloader.server";
    static final String DEFAULT_SERVER = "https://cv-resource.example";

    private static final ModelResourceManager INSTANCE = new ModelResourceManager();

    public static ModelResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * The model's file, or null when it was never synced (or the downloader has no context).
     */
    public File getResource(String name) {
        if (ResDownloaderSDK.sContext == null) {
            return null;
        }
        File file = DynamicResourceFileUtil.getResourceFile(name);
        return file.isFile() ? file : null;
    }

    public void loadSource(ModelLoadCallback callback, String... names) {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        String appId = ResDownloaderSDK.sConfig == null ? "" : Uri.encode(ResDownloaderSDK.sConfig.getAppId());
        DynamicResourceItem[] items = new DynamicResourceItem[names.length];
        for (int i = 0; i < names.length; i++) {
            items[i] = new DynamicResourceItem(names[i], new ServerConfig(server + "/models/" + names[i] + "?appid=" + appId, null, 0));
        }
        SyncResourceTask task = new SyncResourceTask(items);
        task.setCallback(callback);
        task.setBackground(true);
        task.execute();
    }
}
