/*
 * Contract each resource loader implements; load returns true only when loading succeeded.
 */
package com.talvetra.resdownloader.load;

import java.io.File;

public interface IDynamicResourceLoader {
    /**
     * 加载资源文件
     */
    boolean load(File file);
}
