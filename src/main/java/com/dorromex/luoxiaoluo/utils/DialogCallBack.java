package com.dorromex.luoxiaoluo.utils;

/**
 * Confirm callback of MyDialog.getDialogDate: the dialog calls callback(), implementers write
 * onConfirm().
 */
public interface DialogCallBack {

    void onConfirm();

    default void callback() {
        onConfirm();
    }
}
