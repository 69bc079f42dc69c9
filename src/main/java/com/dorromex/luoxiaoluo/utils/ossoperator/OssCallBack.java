package com.dorromex.luoxiaoluo.utils.ossoperator;

/**
 * Result of an OSSOperUtils upload batch: onSuccess once every file is stored, onFailure when one
 * can't be. Callers don't assume which thread it comes on.
 */
public interface OssCallBack {
    void onSuccess();

    void onFailure();
}
