/*
 * Helpers of the sync chain: telling static configs and user tasks apart, installing a verified
 * download as a resource with its version kept in shared preferences, and hashing files with MD5.
 */
package com.talvetra.resdownloader;

import android.content.Context;

import com.talvetra.resdownloader.config.ServerConfig;
import com.talvetra.resdownloader.config.StaticConfig;
import com.talvetra.resdownloader.manager.DynamicResourceConstants;
import com.talvetra.resdownloader.manager.ResDownloaderSDK;
import com.talvetra.resdownloader.manager.SyncResourceTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class DynamicResourceUtil {

    /**
     * Shared preferences file holding each resource's version under its name plus the version
     * suffix.
     */
    static final String SP_NAME = "dynamic_resource";

    public static boolean isStaticResource(ServerConfig config) {
        return config instanceof StaticConfig;
    }

    /**
     * Tasks that the user started (not background syncs).
     */
    public static boolean isUserTask(SyncResourceTask task) {
        return !task.isBackground;
    }

    /**
     * Installs the downloaded file as the item's resource and records its version. The download
     * must match the config's MD5 when one is given; otherwise nothing is installed.
     */
    public static boolean updateConfig(DynamicResourceItem item) {
        File download = DynamicResourceFileUtil.getDownloadFile(item);
        if (!download.isFile()) {
            return false;
        }
        ServerConfig config = item.getServerConfig();
        String md5 = config == null ? null : config.getMd5();
        // The hash is compared ignoring case; a file that can't be read hashes to "", so it fails
        // the check and the bad download is removed.
        if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(md5Of(download))) {
            download.delete();
            return false;
        }
        File target = DynamicResourceFileUtil.getResourceFile(item.getName());
        // An existing resource is removed first because what renameTo does over an existing file
        // depends on the platform.
        if (target.exists() && !target.delete()) {
            return false;
        }
        if (!download.renameTo(target)) {
            return false;
        }
        // Written asynchronously by apply; without a config the version saved is 0.
        ResDownloaderSDK.sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(item.getName() + DynamicResourceConstants.SP_RESOURCE_VERSION_SUFFIX,
                        config == null ? 0 : config.getVersion())
                .apply();
        return true;
    }

    static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            // Signum 1 keeps the value positive, and %032x pads to 32 digits because BigInteger
            // drops leading zeros: a digest whose first byte is 0x0a would otherwise print 31.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        }
    }
}
