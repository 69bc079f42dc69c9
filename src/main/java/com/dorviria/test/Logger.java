/*
 * Provides static logging and elapsed-time helpers that share one process-wide enable flag. Debug
 * output, stack traces, mark and check do nothing until setEnable(true) is called, while e always
 * logs. Every message is built by appendStr, and timing needs mark to be called before check with
 * the same name.
 */
package com.dorviria.test;

import android.text.TextUtils;
import android.util.Log;

import com.dorviria.KeepPublicMemberInterface;

import java.util.HashMap;
import java.util.Map;

@KeepPublicMemberInterface
public class Logger {

    /**
     * Read by d, printStakeTrace, mark and check; it starts false, so those calls are no-ops by
     * default.
     */
    private static boolean enable = false;
    private static final String ENGINE_TAG = "[XENGINE]";
    private static final String JAVA_TAG = "[JAVA]";


    public static void setEnable(boolean enable) {
        Logger.enable = enable;
    }



    public static void d(Object... values) {
        if (enable) {
            // Writes at error priority, the same as e, so enabled debug lines appear at the same
            // level.
            Log.e(ENGINE_TAG, appendStr(values));
        }

    }

    public static void e(Object... values) {
        Log.e(ENGINE_TAG, appendStr(values));
    }

    public static void printStakeTrace(Throwable throwable) {
        if (enable && throwable != null) {
            throwable.printStackTrace();
        }
    }


    /**
     * Builds "[JAVA]" followed by each value and a space, e.g. d("a", null, 3) yields "[JAVA]a
     * null 3 "; a null array itself yields "[JAVA]null ".
     */
    private static String appendStr(Object... values) {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(JAVA_TAG);
        if (values == null) {
            logBuilder.append("null ");
            return logBuilder.toString();
        }

        for (Object value : values) {
            logBuilder.append(value == null ? "null" : value.toString());
            logBuilder.append(" ");
        }

        return logBuilder.toString();
    }




    /**
     * Maps each mark name to the epoch-millisecond time it was last set; mark creates it lazily,
     * and marking the same name again overwrites the earlier time.
     */
    private static Map<String, Long> sPointMap;

    public static void mark(String mark) {
        if (!enable) {
            return;
        }
        if (sPointMap == null) {
            sPointMap = new HashMap<>();
        }
        if (TextUtils.isEmpty(mark)) {
            throw new IllegalArgumentException("mark should not be null");
        }
        long current = System.currentTimeMillis();
        sPointMap.put(mark, current);

    }

    /**
     * Returns the milliseconds since mark(mark) and logs them, e.g. a mark at 1000 and a check at
     * 1250 gives 250. Entries are never removed, so repeated checks measure from the same start.
     * Returns 0 when disabled.
     */
    public static long check(String mark) {
        if (!enable) {
            return  0;
        }
        if (sPointMap == null) {
            throw new IllegalArgumentException("please mark point first");
        }
        if (TextUtils.isEmpty(mark)) {
            throw new IllegalArgumentException("mark should not be null");
        }
        long start = 0l;
        // Checking for null before unboxing turns an unmarked name into an
        // IllegalArgumentException instead of a NullPointerException.
        if (sPointMap.get(mark) == null) {
            throw new IllegalArgumentException("please mark point first");
        }
        start = sPointMap.get(mark);
        long time = System.currentTimeMillis() - start;

        Log.e("time_consume_ ", "with mark_" + mark + "===> " + time + " mm");
        return time;
    }

}
