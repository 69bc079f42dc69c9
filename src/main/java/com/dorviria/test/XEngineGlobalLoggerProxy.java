/*
 * Forwards log calls to a single statically held LogProxy; calls made before registration, or
 * after registering null, are dropped.
 */
package com.dorviria.test;

public class XEngineGlobalLoggerProxy {

    private static LogProxy mLogProxy;

    public static void log(String tag, String msg) {
        if (mLogProxy != null) {
            mLogProxy.log(tag, msg);
        }
    }


    public static void registerLogProxy(LogProxy logProxy) {
        mLogProxy = logProxy;
    }


    public interface LogProxy {
        void log(String tag, String msg);
    }
}
