/*
 * Sends each Runnable to one of two daemon-thread executors: type 1 to a single thread that runs
 * tasks one at a time in order, any other value to a cached pool that starts a thread when all are
 * busy and reuses idle ones.
 */
package com.mm.mmutil.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executors of the SDK by type: 1 for light work, 2 for heavy work (files, network).
 */
public class ThreadUtils {
    public static final int TYPE_INNER = 1;
    public static final int TYPE_HIGH = 2;

    private static final ExecutorService INNER = Executors.newSingleThreadExecutor(r -> named(r, "mm-inner"));
    private static final ExecutorService HIGH = Executors.newCachedThreadPool(r -> named(r, "mm-high"));

    private static Thread named(Runnable r, String name) {
        Thread t = new Thread(r, name);
        // Daemon threads don't keep the JVM alive, so queued work may be lost when the process
        // ends.
        t.setDaemon(true);
        return t;
    }

    /**
     * Any type other than 1, unknown values included, goes to the cached pool.
     */
    public static void execute(int type, Runnable runnable) {
        (type == TYPE_INNER ? INNER : HIGH).execute(runnable);
    }
}
