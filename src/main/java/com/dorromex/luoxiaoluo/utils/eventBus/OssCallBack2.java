package com.dorromex.luoxiaoluo.utils.eventBus;

/**
 * Result of an OSSOperUtils2 upload batch: onSuccess once every file is stored, onFailure when one
 * can't be. Callers don't assume which thread it comes on.
 */
public interface OssCallBack2 {
    void onSuccess();

    void onFailure();
}
