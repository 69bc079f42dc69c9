/*
 * Queues runnables on the main looper; post always defers them, even when it is called from the
 * main thread.
 */
package com.talvetra.medialog.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class MainThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
