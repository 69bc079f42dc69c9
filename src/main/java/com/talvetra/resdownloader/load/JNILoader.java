/*
 * Loads a downloaded directory of native libraries by adding it to the native search path of the
 * app context's class loader, then logs a resource-load event with the result.
 */
package com.talvetra.resdownloader.load;

import com.talvetra.resdownloader.log.MLog;
import com.talvetra.resdownloader.log.ResourceLogger;
import com.talvetra.resdownloader.manager.ResDownloaderSDK;
import com.talvetra.resdownloader.tinker.TinkerLoadLibrary;

import java.io.File;
import java.io.IOError;

public class JNILoader implements IDynamicResourceLoader {
    @Override
    public boolean load(File file) {
        // listFiles gives null when the path is not a readable directory, so such input returns
        // false without logging; an empty directory still goes on to install.
        if (file.listFiles() == null)
            return false;
        try {
            TinkerLoadLibrary.installNativeLibraryPath(ResDownloaderSDK.sContext.getClassLoader(), file.getAbsoluteFile());
            ResourceLogger.logResource(ResourceLogger.EVENT_RESOURCE_LOAD, ResourceLogger.RESULT_OK, null);
            return true;
        } catch (Throwable e) {
            MLog.printErrStackTrace("SDKResource", e);
            ResourceLogger.logResource(ResourceLogger.EVENT_RESOURCE_LOAD, ResourceLogger.RESULT_FAIL, null);
            // After logging the failure, the cause is rethrown wrapped in IOError instead of
            // returning false, so callers receive an Error.
            throw new IOError(e);
        }
    }
}
