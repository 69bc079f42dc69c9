/*
 * Keeps the application context in a static field. On init, it starts a background task that
 * configures built-in filter resources with that context.
 */
package com.talvetra.doki;

import android.content.Context;

import com.talvetra.doki.filter.FilterResourceLoadHelper;
import com.mm.mmutil.task.ThreadUtils;

public class DokiContextHolder {

    private static Context sAppContext;


    public static void init(Context context) {
        sAppContext = context;
        initInternalResource();
    }

    public static Context getAppContext(){
        return sAppContext;
    }

    private static void initInternalResource() {
        // The task reads sAppContext when it runs, so init returns before configuration has
        // finished.
        ThreadUtils.execute(2, new Runnable() {
            @Override
            public void run() {
                FilterResourceLoadHelper.INSTANCE.configInternalResource(sAppContext);
            }
        });
    }
}
