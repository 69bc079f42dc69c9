package com.dorviria.renderrecorder.interfaces;

/**
 * Told the recorded file once it is written ("" when nothing was recording).
 */
public interface RecordFinishCallBack {
    void onFinish(String path);
}
