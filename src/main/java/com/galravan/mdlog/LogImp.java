package com.galravan.mdlog;

/**
 * Where MDLog writes besides the console (a log file writer).
 */
public interface LogImp {
    void log(int level, String tag, String msg);
}
