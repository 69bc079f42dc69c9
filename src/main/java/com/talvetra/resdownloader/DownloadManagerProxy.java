/*
 * Wraps a synchronous downloader so that each download result is also logged as a resource event.
 */
package com.talvetra.resdownloader;

import com.talvetra.resdownloader.log.ResourceLogger;

public class DownloadManagerProxy {

    /**
     * A single downloader with a fixed name serves all calls and receives the progress callback.
     */
    private SyncDownloadProxy mSyncDownloadProxy = new SyncDownloadProxy("SDKResource");

    public SyncDownloadProxy.DownloadResult download(String url, String targetFile, String checkSum) throws InterruptedException {
        SyncDownloadProxy.DownloadResult result = mSyncDownloadProxy.download(url, targetFile, checkSum);

        // Logs 1 for success or 0 for failure, plus the fail reason, after the blocking download
        // returns.
        ResourceLogger.logResource("Event_Resource_Down", result.isSuccess ? 1 : 0, result.failReason);
        return result;
    }

    public void setProcessCallback(SyncDownloadProxy.ProcessCallback callback) {
        mSyncDownloadProxy.setProcessCallback(callback);
    }
}
