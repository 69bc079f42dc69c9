// Stand-in for the Easemob IM SDK's utilities: the task's activities as the platform reports them.
package com.hyphenate.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class EasyUtils {
    /** True when the caller's task holds just one activity. */
    public static boolean isSingleActivity(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = runningTasks(context);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).numActivities == 1;
    }

    /** Class name of the activity on top of the caller's task, or null if the platform tells none. */
    public static String getTopActivityName(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = runningTasks(context);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) return null;
        return tasks.get(0).topActivity.getClassName();
    }

    @SuppressWarnings("deprecation")
    private static List<ActivityManager.RunningTaskInfo> runningTasks(Context context) {
        if (context == null) return null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            return am == null ? null : am.getRunningTasks(1);
        } catch (SecurityException e) {
            return null;
        }
    }
}
