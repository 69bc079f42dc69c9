package com.sh.sdk.shareinstall.business.manager;

import android.content.Context;

/**
 * Holds the application context for the parts of the SDK that are not handed one.
 */
public final class ContextRegistry {

    private static volatile Context context;

    private ContextRegistry() {
    }

    public static void register(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context get() {
        return context;
    }
}
