package com.dorromex.luoxiaoluo.utils;

/**
 * Receives the text picked in a TimeGetData picker.
 */
public interface TimeCallBack2 {

    void onSuccess(String str);
}
