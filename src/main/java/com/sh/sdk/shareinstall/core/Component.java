package com.sh.sdk.shareinstall.core;

import android.content.Context;

/**
 * A part that the core starts with it.
 */
public interface Component {
    void onStart(Context context, String appKey);
}
