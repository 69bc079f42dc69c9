package com.dorviria.widget;

import android.content.Context;

/**
 * Context for the bitmaps (text, images) the engine asks the Java side to draw.
 */
public final class XUIBitmap {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
