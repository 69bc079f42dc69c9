/*
 * Writes a bitmap to a file path, creating missing parent folders and choosing the format from the
 * extension, ignoring case.
 */
package com.core.glcore.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves snapshots to files (JPEG; PNG when the path ends in .png).
 */
public class BitmapPrivateProtocolUtil {
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 95 is the JPEG quality, which PNG, being lossless, ignores. An IOException,
            // including one on close, yields false.
            return bitmap.compress(format, 95, out);
        } catch (IOException e) {
            return false;
        }
    }
}
