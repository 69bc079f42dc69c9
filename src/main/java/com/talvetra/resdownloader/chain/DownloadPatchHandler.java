/*
 * Downloads an incremental patch for a resource item into that item's download file and forwards
 * progress to the handler's ChainCallback. It checks the patch URL, deletes any existing download
 * file, then downloads. On success it records source 2 on the ChainModel and returns true. Every
 * failure, including a thrown exception, is recorded with error code 4 and returns false.
 */
package com.talvetra.resdownloader.chain;

import android.text.TextUtils;

import com.talvetra.resdownloader.DownloadManagerProxy;
import com.talvetra.resdownloader.DynamicResourceFileUtil;
import com.talvetra.resdownloader.DynamicResourceItem;
import com.talvetra.resdownloader.SyncDownloadProxy;
import com.talvetra.resdownloader.config.ServerConfig;
import com.talvetra.resdownloader.log.MLog;

import java.io.File;

public class DownloadPatchHandler extends ChainHandler {

    private static final String TAG = "DownloadPatchHandler";

    public DownloadPatchHandler() {
        this("DownloadPatchHandler");
    }

    public DownloadPatchHandler(String name) {
        super(name);
        // Patch download gets gravity 3 instead of the base default of 1.
        setGravity(GRAVITY_THREE);
    }

    @Override
    public boolean handle(DynamicResourceItem dynamicResourceItem) {
        final ServerConfig serverConfig = dynamicResourceItem.getServerConfig();
        File downloadFile = DynamicResourceFileUtil.getDownloadFile(dynamicResourceItem);
        String downloadUrl = serverConfig.buildPatchUrl();

        //下载地址检查
        if (TextUtils.isEmpty(downloadUrl)) {
            setErrorMsg(4, "down url is empty");
            return false;
        }

        //删除下载文件
        if (!DynamicResourceFileUtil.deleteFileOrDir(downloadFile)) {
            setErrorMsg(4, "删除downloadFile失败");
            return false;
        }

        try {
            //下载
            DownloadManagerProxy downloadManagerProxy = new DownloadManagerProxy();
            downloadManagerProxy.setProcessCallback(new SyncDownloadProxy.ProcessCallback() {
                @Override
                public void onProcess(float progress, double speed) {
                    ChainCallback chainCallback = getChainCallback();
                    // The callback is optional; progress is dropped when none is set.
                    if (chainCallback == null) return;
                    chainCallback.onProcess(progress, speed, DownloadPatchHandler.this);
                }
            });
            SyncDownloadProxy.DownloadResult result = downloadManagerProxy.download(downloadUrl,
                    downloadFile.getAbsolutePath(), dynamicResourceItem.getName());
            if (result.isSuccess) {
                // Size uses integer division, so a 1536-byte file logs as 1 kb.
                MLog.d("SDKResource", "%s 下载增量文件完成，大小：%d kb  ", dynamicResourceItem.getName(), downloadFile.length() / 1024);
                getChainModel().setIncome(2);//来源增量
                return true;
            } else {
                setErrorMsg(4, "download patch file error, reason: " + result.extraStr);
            }

        } catch (Exception e) {
            MLog.printErrStackTrace("SDKResource", e);
            setException(4, e);
        }
        return false;
    }
}
