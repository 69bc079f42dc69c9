/*
 * Stores the wall-clock time, in milliseconds, of the latest init call; getStartTime returns 0
 * until init runs, and each later init overwrites it.
 */
package com.sh.sdk.shareinstall.business.manager;

import android.content.Context;

/**
 * Records when the SDK was started in this process.
 */
public final class StartupManager {

    private static final StartupManager INSTANCE = new StartupManager();

    private long startTime;

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    private StartupManager() {
    }

    public void init(Context context) {
        startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }
}
