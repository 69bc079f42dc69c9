/*
 * Hands out one cached loader per integer type, created on first request: type 1 maps to JNILoader
 * and type 2 to ModuleLoader.
 */
package com.talvetra.resdownloader.load;

import android.util.SparseArray;

public class LoaderFactory {
    private SparseArray<IDynamicResourceLoader> mLoaders;

    public IDynamicResourceLoader createLoader(int type) {
        // The cache is created on the first call, so mLoaders stays null until then.
        checkInit();
        IDynamicResourceLoader loader = mLoaders.get(type);
        if (loader != null)
            return loader;
        switch (type) {
            case 1:
                loader = new JNILoader();
                break;
            case 2:
                loader = new ModuleLoader();
                break;
            default:
                break;
        }
        // An unknown type stores and returns null, so every later request for it repeats the
        // switch and again returns null.
        mLoaders.put(type, loader);
        return loader;
    }

    private void checkInit() {
        if (mLoaders != null)
            return;
        mLoaders = new SparseArray<>();
    }
}
