/*
 * Static file and asset helpers that mostly report failure by returning false or null; zip
 * unpacking throws instead. Reading goes through readStream, and writing and copying go through
 * copy, which moves bytes in 8192-byte chunks. Text is read and written as UTF-8, and the writers
 * create missing parent folders first.
 */
package com.core.glcore.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the render core: existence, reading and writing text, copying an asset out and
 * unpacking zips.
 */
public class FileUtil {

    public static boolean exist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean exist(File file) {
        return file != null && file.exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * Deletes children first because a folder can only be removed once it is empty. The result
     * reflects only the top-level delete, so a child that fails to go shows up as false there.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /** The whole file as UTF-8 text, or null when it can't be read. */
    public static String readStr(File file) {
        // A missing file gives null, the same as an unreadable one.
        if (file == null || !file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readString(File file) {
        return readStr(file);
    }

    public static String readString(String path) {
        return path == null ? null : readStr(new File(path));
    }

    /** An asset as UTF-8 text, or null when it is missing. */
    public static String readStrFromAssert(Context context, String assetName) {
        // context must be non-null; only a missing or unreadable asset maps to null.
        try (InputStream in = context.getAssets().open(assetName)) {
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces any existing content; file and content must be non-null.
     */
    public static boolean writeStr(File file, String content) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies an asset to a file; false when the asset is missing or the copy fails. */
    public static boolean copyAssertFileToSDcard(WeakReference<Context> contextRef, String assetName, String targetPath) {
        // A cleared reference gives false without touching the target.
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            return false;
        }
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            // Removes the partial target, so a failed copy leaves no truncated file.
            target.delete();
            return false;
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream. For a ZipInputStream that is the end of
        // the current entry, which lets decompress reuse this for each entry.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static class ZipUtil {
        /** Unpacks every entry of the zip under the target folder. */
        public static void decompress(String zipPath, String targetPath) throws IOException {
            File targetDir = new File(targetPath);
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            // The trailing separator keeps a sibling such as /data/out2 from matching a base of
            // /data/out.
            String base = targetDir.getCanonicalPath() + File.separator;
            try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
                ZipEntry entry;
                while ((entry = zin.getNextEntry()) != null) {
                    File out = new File(targetDir, entry.getName());
                    // An entry name such as ../x resolves outside the target and stops the unpack
                    // with an IOException; entries already written stay on disk.
                    if (!out.getCanonicalPath().startsWith(base)) {
                        throw new IOException("zip entry outside target: " + entry.getName());
                    }
                    // A zip need not list its folders, so file entries also create their own
                    // parents below.
                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else {
                        File parent = out.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        try (OutputStream os = new FileOutputStream(out)) {
                            copy(zin, os);
                        }
                    }
                    zin.closeEntry();
                }
            }
        }
    }
}
