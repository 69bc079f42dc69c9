/*
 * Bundles resource items with an optional callback and a background flag, then hands the whole
 * task to the SyncResourceCenter singleton on execute. The package-private onSuccess, onFailed and
 * onProcess methods forward to the callback only when one is set.
 */
package com.talvetra.resdownloader.manager;

import com.talvetra.resdownloader.DynamicResourceItem;
import com.talvetra.resdownloader.DynamicResourceUtil;
import com.talvetra.resdownloader.ModelLoadCallback;

/**
 * Package:com.talvetra.resdownloader.manager
 */
public class SyncResourceTask {

    final DynamicResourceItem[] mItems;

    /**
     * Optional; while null, results and progress are dropped without error.
     */
    private ModelLoadCallback mOuterCallback;

    public boolean isBackground;

    void onSuccess() {
        if (mOuterCallback != null) {
            mOuterCallback.onSuccess();
        }
        showSuccessToast();
    }

    private void showSuccessToast() {
        if (!DynamicResourceUtil.isUserTask(this)) {

        }

    }

    void onFailed(int errorCode, String message) {
        if (mOuterCallback != null) {
            mOuterCallback.onFailed(errorCode, message);
        }
    }

    void onProcess(int progress, double fractionComplete) {
        if (mOuterCallback != null) {
            mOuterCallback.onProcess(progress, fractionComplete);
        }
    }

    /**
     * Keeps the varargs array as given; calling with no arguments yields an empty array.
     */
    public SyncResourceTask(DynamicResourceItem... items) {
        this.mItems = items;
    }

    /**
     * Replaces any earlier callback; passing null stops forwarding.
     */
    public void setCallback(ModelLoadCallback callback) {
        this.mOuterCallback = callback;
    }

    public void setBackground(boolean background) {
        isBackground = background;
    }

    public void execute() {
        handleInternal();
    }

    private void handleInternal() {
        // Passes the task itself, so the center receives the callback and flag along with the
        // items.
        SyncResourceCenter.getInstance().execute(this);
    }
}
