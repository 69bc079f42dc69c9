/*
 * Reports whether the device's active network is connected, using the context stored in
 * AppContext.
 */
package com.mm.mmutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.mmutil.app.AppContext;

/**
 * Network state of the device.
 */
public class NetUtils {
    /** True when an active network is connected. */
    public static boolean isNetworkAvailable() {
        Context context = AppContext.getContext();
        // Returns false before AppContext.init has stored a context.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // isConnected means a link exists, not that the internet can be reached through it.
        return info != null && info.isConnected();
    }
}
