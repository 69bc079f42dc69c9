/*
 * Defines event names and result codes for the download, verify, patch, local-access, config-save
 * and load steps, and the static logResource method that callers report these events through.
 */
package com.talvetra.resdownloader.log;

import android.text.TextUtils;

/**
 * 日志记录器
 */
public class ResourceLogger {
    // 配置文件下载
    public static final String EVENT_RESOURCE_CONFIG = "Event_Resource_CONFIG";

    /**
     * Names for resource download events, logged separately from the config download.
     */
    public static final String EVENT_RESOURCE_DOWN = "Event_Resource_Down";
    public static final String EVENT_RESOURCE_SEER_DOWN = "Event_Resource_Seer_Down";

    // 文件MD5校验
    public static final String EVENT_RESOURCE_VERIFY = "Event_Resource_Verify";

    // 补丁下载
    public static final String EVENT_RESOURCE_PATCH = "Event_Resource_Patch";
    /**
     * Events for reading resources already stored on the device, one for plain files and one for
     * patches.
     */
    public static final String EVENT_RESOURCE_LOCAL_ACCESS = "Event_Resource_Local_Access";
    public static final String EVENT_RESOURCE_LOCAL_ACCESS_PATCH = "Event_Resource_Local_Access_Patch";

    // 配置文件写入
    public static final String EVENT_RESOURCE_SAVE_CONFIG = "Event_Resource_Save_Config";

    public static final String EVENT_RESOURCE_LOAD = "Event_Resource_Load";

    /**
     * Values passed as logResource's result argument, for example RESULT_FAIL (0) when JNILoader
     * cannot install a library path.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAIL = 0;


    public static void logResource(String eventName, int result, String errCode) {

        try {
            // A null or empty event name returns at once, before anything is recorded.
            if (TextUtils.isEmpty(eventName)) {

                return;
            }
        } catch (Exception e) {
            // Exceptions are printed under the SDKResource tag and not rethrown, so logging never
            // fails the caller.
            MLog.printErrStackTrace("SDKResource", e);
        }
    }
}
