// Stand-in for the native xlog file writer (its library is not available here): opening the log
// file does nothing, and records are not written to a file.
package com.galravan.mdlog;

public class XLogImpl implements LogImp {
    public static void open(boolean isLoadLib, int level, String cacheDir, String logDir, String prefix) {
    }

    public static void appenderSetMaxFileSize(long size) {
    }

    @Override
    public void log(int level, String tag, String msg) {
    }
}
