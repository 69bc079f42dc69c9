package com.talvetra.resdownloader.tinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import dalvik.system.PathClassLoader;

/** A downloaded library folder, once installed, is where the app's class loader finds its libraries. */
@RunWith(RobolectricTestRunner.class)
public class TinkerLoadLibraryTest {

    @Test
    public void installedFolderIsSearchedForLibraries() throws Throwable {
        File folder = Files.createTempDirectory("libs").toFile();
        File lib = new File(folder, "libxengine.so");
        lib.createNewFile();
        PathClassLoader loader = new PathClassLoader("", null, getClass().getClassLoader());
        assertNull(loader.findLibrary("xengine"));
        TinkerLoadLibrary.installNativeLibraryPath(loader, folder);
        assertEquals(lib.getPath(), loader.findLibrary("xengine"));
    }
}
