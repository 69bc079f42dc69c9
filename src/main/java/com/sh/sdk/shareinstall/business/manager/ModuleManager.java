/*
 * Runs SDK tasks one at a time, in submission order, on a single daemon thread named
 * "ShareInstall" that does not keep the process alive. The executor is created lazily by init or
 * execute, and is created again if it was shut down.
 */
package com.sh.sdk.shareinstall.business.manager;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's network work on one background thread.
 */
public final class ModuleManager {

    private static final java.util.concurrent.ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "ShareInstall");
        t.setDaemon(true);
        return t;
    };

    private static final ModuleManager INSTANCE = new ModuleManager();

    private ExecutorService executor;

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    private ModuleManager() {
    }

    public synchronized void init(Context context) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(DAEMON);
        }
    }

    public void execute(Runnable task) {
        ExecutorService ex;
        synchronized (this) {
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor(DAEMON);
            }
            // The executor is copied under the lock and submitted to outside it, so submission
            // does not hold the monitor.
            ex = executor;
        }
        ex.execute(task);
    }
}
