package com.talvetra.resdownloader;

/**
 * Callbacks for a resource download: success, progress, failure, and the progress dialog closing.
 */
public interface ModelLoadCallback {
    /**
     * 下载completed
     */
    public void onSuccess();

    /**
     * 下载进度
     *
     * @param process 进度
     * @param speed 速度
     */
    public void onProcess(int process, double speed);

    /**
     * 下载失败
     *
     * @param errno 错误码
     * @param failReason 错误描述
     */
    public void onFailed(int errno, String failReason);

    /**
     * 进度弹窗关闭
     */
    public void onProcessDialogClose();

}
