/*
 * Builds the paths of synced resources and deletes trees of files. Each resource gets its own
 * directory under the root, with the installed file and its download side by side, so installing
 * one is a rename within that directory.
 */
package com.talvetra.resdownloader;

import com.talvetra.resdownloader.manager.DynamicResourceConstants;
import com.talvetra.resdownloader.manager.ResDownloaderSDK;

import java.io.File;

/**
 * Files of the resources under <files>/mm_source/<name>/: the resource itself and its download.
 */
public class DynamicResourceFileUtil {

    public static File getRootDir() {
        // Needs ResDownloaderSDK.init with a context first; a null sContext throws here.
        return new File(ResDownloaderSDK.sContext.getFilesDir(), DynamicResourceConstants.DIRECTORY_ROOT_NAME);
    }

    public static File getResourceFile(String name) {
        return new File(new File(getRootDir(), name), name);
    }

    public static File getDownloadFile(DynamicResourceItem item) {
        return new File(new File(getRootDir(), item.getName()), item.getName() + ".download");
    }

    /**
     * True when nothing is left at the path afterwards.
     */
    public static boolean deleteFileOrDir(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // Children go first, as a directory holding anything is not deleted; listFiles gives null
        // for a plain file.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDir(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
