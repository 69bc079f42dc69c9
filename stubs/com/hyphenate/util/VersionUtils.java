// Stand-in for the Easemob IM SDK: whether the app runs with Android 10 scoped storage (picked
// files are then read through their content Uri rather than a file path).
package com.hyphenate.util;

import android.content.Context;
import android.os.Build;

public class VersionUtils {
    public static boolean isTargetQ(Context context) {
        return Build.VERSION.SDK_INT >= 29 && context != null
                && context.getApplicationInfo().targetSdkVersion >= 29;
    }
}
