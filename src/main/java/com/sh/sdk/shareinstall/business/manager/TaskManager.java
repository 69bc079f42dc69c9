package com.sh.sdk.shareinstall.business.manager;

import android.content.Context;

import com.sh.sdk.shareinstall.business.util.TaskRecordUtils;

/**
 * Keeps the day's task records: when they were saved and how many launches they count.
 */
public final class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    private TaskManager() {
    }

    public void init(Context context) {
        long launches = TaskRecordUtils.getLong(context, "sp_task_launch_count", 0);
        TaskRecordUtils.putLong(context, "sp_task_launch_count", launches + 1);
        TaskRecordUtils.putLong(context, "sp_task_save_time", System.currentTimeMillis());
    }
}
