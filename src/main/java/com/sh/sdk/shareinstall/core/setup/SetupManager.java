/*
 * Holds the debug and verbose flags and the log tag; log writes a debug line only when either flag
 * is on.
 */
package com.sh.sdk.shareinstall.core.setup;

import android.util.Log;

/**
 * Log settings of the SDK.
 */
public final class SetupManager {

    private static final SetupManager INSTANCE = new SetupManager();

    private volatile boolean debug;
    private volatile boolean verbose;
    private volatile String tag = "";

    public static SetupManager getInstance() {
        return INSTANCE;
    }

    private SetupManager() {
    }

    public SetupManager configure(boolean debug, boolean verbose) {
        this.debug = debug;
        this.verbose = verbose;
        // Returns this, so configure and setTag can be chained.
        return this;
    }

    public SetupManager setTag(String tag) {
        // A null tag becomes empty; the tag is a prefix, so "App" logs under "AppShareInstall".
        this.tag = tag == null ? "" : tag;
        return this;
    }

    public void log(String msg) {
        if (debug || verbose) {
            Log.d(tag + "ShareInstall", msg);
        }
    }
}
