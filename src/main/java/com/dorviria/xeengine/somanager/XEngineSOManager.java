package com.dorviria.xeengine.somanager;

/**
 * Loader of the XE engine's native libraries. Those libraries are not part of this build: loading
 * reports false, so the engine's own "not loaded" path runs (XE3DEngine refuses to start).
 */
public final class XEngineSOManager {

    public static final String NOT_LOADED = "引擎SO未加载";

    public static boolean loadEngineSO() {
        return false;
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
            callback.onFailed(NOT_LOADED);
        }
        return false;
    }
}
