/*
 * Loader for type 2 resources; load reports failure for every file.
 */
package com.talvetra.resdownloader.load;

import java.io.File;

public class ModuleLoader implements IDynamicResourceLoader {

    @Override
    public boolean load(File file) {
        return false;
    }
}
