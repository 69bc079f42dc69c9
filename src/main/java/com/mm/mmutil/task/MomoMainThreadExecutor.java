package com.mm.mmutil.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class MomoMainThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
