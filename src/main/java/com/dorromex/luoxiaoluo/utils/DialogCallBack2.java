package com.dorromex.luoxiaoluo.utils;

/**
 * Confirm callback of MyDialog.DialogPrice with the chosen pay type: the dialog calls
 * callback(type), implementers write onConfirm(type).
 */
public interface DialogCallBack2 {

    void onConfirm(int type);

    default void callback(int type) {
        onConfirm(type);
    }
}
