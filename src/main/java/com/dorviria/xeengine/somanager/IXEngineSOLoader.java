package com.dorviria.xeengine.somanager;

/**
 * Loading of the engine's native libraries.
 */
public interface IXEngineSOLoader {
    interface LoaderCallback {
        void onSuccess();

        void onFailed(String errorMessage);

        void onProcess(int index, double process);
    }
}
