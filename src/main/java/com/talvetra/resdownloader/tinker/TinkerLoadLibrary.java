package com.talvetra.resdownloader.tinker;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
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
        // Since Android 6.0 libraries are looked up in nativeLibraryPathElements, made from the
        // directories when the loader was created: they are made again, the system's last.
        if (Build.VERSION.SDK_INT >= 23) {
            List<File> all = new ArrayList<>(dirs);
            all.addAll((List<File>) findField(pathList, "systemNativeLibraryDirectories").get(pathList));
            Object elements = Build.VERSION.SDK_INT >= 25
                    ? findMethod(pathList, "makePathElements", List.class).invoke(null, all)
                    : findMethod(pathList, "makePathElements", List.class, File.class, List.class)
                            .invoke(null, all, null, new ArrayList<IOException>());
            findField(pathList, "nativeLibraryPathElements").set(pathList, elements);
        }
    }

    private static Method findMethod(Object instance, String name, Class<?>... types) throws NoSuchMethodException {
        Method m = instance.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m;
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
