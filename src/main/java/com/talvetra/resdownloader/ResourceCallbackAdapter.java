/*
 * No-op load callback, so a subclass overrides only the events it needs.
 */
package com.talvetra.resdownloader;

public class ResourceCallbackAdapter implements ModelLoadCallback {
    @Override
    public void onSuccess() {
        // nothing
    }

    /**
     * Progress and speed updates are ignored.
     */
    @Override
    public void onProcess(int process, double speedAverage) {
        // nothing
    }

    @Override
    public void onFailed(int errno, String failReason) {
        // nothing

    }

    @Override
    public void onProcessDialogClose() {
        // nothing

    }
}
