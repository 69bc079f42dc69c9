package com.dorviria.xeengine.somanager;

import android.util.Log;

/**
 * Loader of the XE engine's native libraries: the engine (module xengine_android) and its Lua
 * engine (XELuaEngine). When one can't be loaded, loadEngineSO reports false and check tells its
 * callback why.
 */
public final class XEngineSOManager {

    public static final String NOT_LOADED = "引擎SO未加载";
    private static final String[] LIBRARIES = {"xengine", "xeluaengine"};
    private static String failure;

    public static synchronized boolean loadEngineSO() {
        try {
            for (String library : LIBRARIES) {
                System.loadLibrary(library);
            }
            failure = null;
            return true;
        } catch (UnsatisfiedLinkError e) {
            failure = e.getMessage();
            Log.e("XEngineSOManager", NOT_LOADED, e);
            return false;
        }
    }

    /**
     * True when the libraries are loaded; otherwise the callback is told why and false is
     * returned.
     */
    public static boolean check(IXEngineSOLoader.LoaderCallback callback) {
        if (loadEngineSO()) {
            return true;
        }
        if (callback != null) {
            callback.onFailed(NOT_LOADED + ": " + failure);
        }
        return false;
    }
}
