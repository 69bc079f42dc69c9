/*
 * Filters each message against one shared minimum level, formats it with String.format when
 * arguments come with it, can prefix the caller's file and line, then writes it to logcat while
 * the console switch is on and hands it to the installed LogImp when one is set. The settings are
 * static volatile fields, so a setter called on any thread affects later calls without locking.
 * Every public method funnels into the private log method.
 */
package com.galravan.mdlog;

import android.util.Log;

/**
 * The SDK's log: messages at or above the set level go to logcat (while the console log is open)
 * and to the installed LogImp. Messages may carry String.format arguments.
 */
public class MDLog {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    /**
     * Set as the level, 7 is above every level a message is logged at (at most 4), so nothing
     * passes the filter.
     */
    public static final int LEVEL_NONE = 7;

    private static volatile boolean consoleLogOpen = true;
    private static volatile int level = LEVEL_INFO;
    private static volatile boolean openStackInfo;
    private static volatile LogImp logImp;

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void setOpenStackInfo(boolean open) {
        openStackInfo = open;
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void d(String tag, String msg, Object... args) {
        log(LEVEL_DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        log(LEVEL_INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(LEVEL_WARNING, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(LEVEL_ERROR, tag, msg, args);
    }

    /**
     * The trace is joined into the message and no arguments are passed, so a '%' in the message or
     * trace is never treated as a format sign.
     */
    public static void e(String tag, String msg, Throwable t) {
        log(LEVEL_ERROR, tag, msg + "\n" + Log.getStackTraceString(t));
    }

    public static void printErrStackTrace(String tag, Throwable t) {
        log(LEVEL_ERROR, tag, Log.getStackTraceString(t));
    }

    private static void log(int msgLevel, String tag, String msg, Object... args) {
        // The default level is INFO, so d() calls are dropped until setLevel(LEVEL_DEBUG) or lower
        // is called.
        if (msgLevel < level) {
            return;
        }
        String text = msg;
        if (args != null && args.length > 0 && msg != null) {
            // A format that doesn't fit its arguments, such as "%d" given a String, throws; the
            // unformatted msg is logged instead.
            try {
                text = String.format(msg, args);
            } catch (RuntimeException ignored) {
                text = msg;
            }
        }
        if (openStackInfo) {
            // Index 0 is this method, 1 the public method that called it (d, i, w, e or
            // printErrStackTrace), so 2 is the caller in the app.
            StackTraceElement[] stack = new Throwable().getStackTrace();
            if (stack.length > 2) {
                text = "[" + stack[2].getFileName() + ":" + stack[2].getLineNumber() + "] " + text;
            }
        }
        if (consoleLogOpen) {
            // Levels map to logcat priorities as 4 and above to ERROR, 3 to WARN, 2 to INFO and
            // everything lower, VERBOSE included, to DEBUG.
            int priority = msgLevel >= LEVEL_ERROR ? Log.ERROR : msgLevel == LEVEL_WARNING ? Log.WARN
                    : msgLevel == LEVEL_INFO ? Log.INFO : Log.DEBUG;
            Log.println(priority, String.valueOf(tag), String.valueOf(text));
        }
        // The volatile field is read once, so a setLogImp(null) on another thread between the
        // check and the call can't cause a NullPointerException.
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(msgLevel, tag, text);
        }
    }
}
