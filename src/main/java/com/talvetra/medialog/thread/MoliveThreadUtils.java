/*
 * Runs background tasks on one lazily created fixed pool per ThreadType, all kept in a shared map.
 */
package com.talvetra.medialog.thread;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background pools by ThreadType: High has more threads, Low a single one.
 */
public class MoliveThreadUtils {

    private static final Map<ThreadType, ExecutorService> POOLS = new EnumMap<>(ThreadType.class);

    public static void execute(ThreadType type, Runnable runnable) {
        pool(type).execute(runnable);
    }

    private static synchronized ExecutorService pool(ThreadType type) {
        ExecutorService pool = POOLS.get(type);
        if (pool == null) {
            // Pool sizes are High 4, Normal 2 and Low 1. Creation happens under the class lock, so
            // each type gets a single pool.
            int threads = type == ThreadType.High ? 4 : type == ThreadType.Normal ? 2 : 1;
            pool = Executors.newFixedThreadPool(threads, r -> {
                Thread t = new Thread(r, "Molive-" + type);
                // Daemon threads don't keep the process alive on their own.
                t.setDaemon(true);
                return t;
            });
            POOLS.put(type, pool);
        }
        return pool;
    }
}
