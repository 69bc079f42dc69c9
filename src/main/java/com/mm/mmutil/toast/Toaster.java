/*
 * Shows short toasts from any thread, posting to the main looper when called on another thread;
 * nothing is shown until doEnable has stored a context.
 */
package com.mm.mmutil.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts from any thread once enabled with the application context.
 */
public class Toaster {
    private static volatile Context sContext;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void doEnable(Context context) {
        // A null context throws a NullPointerException here.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void show(CharSequence text) {
        // The volatile field is read once so the null check and the toast use the same context.
        final Context context = sContext;
        if (context == null || text == null) {
            return;
        }
        // Toasts are made on the main thread; calls from elsewhere are posted there and shown
        // later, not at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            HANDLER.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }
}
