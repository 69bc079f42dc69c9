package com.mm.mmutil.app;

import android.content.Context;

/**
 * Holds the application context for the SDK code that has none at hand.
 */
public class AppContext {
    private static volatile Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
