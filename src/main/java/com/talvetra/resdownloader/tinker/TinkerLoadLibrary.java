package com.talvetra.resdownloader.tinker;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Puts a directory of downloaded native libraries first in a dex class loader's native library
 * directories. Class loaders that are not dex class loaders (the JVM's) have no such list: the
 * call then throws.
 */
public class TinkerLoadLibrary {

    @SuppressWarnings("unchecked")
    public static void installNativeLibraryPath(ClassLoader classLoader, File folder) throws Throwable {
        if (folder == null || !folder.exists()) {
            throw new IllegalArgumentException("no library folder: " + folder);
        }
        Object pathList = findField(classLoader, "pathList").get(classLoader);
        Field dirsField = findField(pathList, "nativeLibraryDirectories");
        List<File> dirs = (List<File>) dirsField.get(pathList);
        dirs.remove(folder);
        dirs.add(0, folder);
    }

    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name + " in " + instance.getClass());
    }
}
