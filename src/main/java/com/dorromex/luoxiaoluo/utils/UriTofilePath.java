/*
 * Resolves a uri to a path that callers can open as a File, trying the provider's DATA column
 * first and copying the bytes only as a fallback. Each fallback call writes a new file into the
 * cache folder and leaves it to the caller.
 */
package com.dorromex.luoxiaoluo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UriTofilePath {

    /**
     * The file path behind uri: a file:// or bare path as is; a content:// uri through its DATA
     * column, or, when the provider has none, a copy in the app's cache folder. Null when the uri
     * cannot be read.
     */
    public static String getAbsoluteImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri with no scheme, such as one parsed from "/sdcard/a.jpg", is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // An empty result or a null or empty DATA value falls through to the copy.
                if (index >= 0 && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(index))) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // A failed query is only logged, and the copy is tried next.
            e.printStackTrace();
        }
        // getName keeps only the part after the last slash, so the name can't point into a
        // subfolder.
        String name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        String type = context.getContentResolver().getType(uri);
        // The extension comes from the MIME subtype: segment "1234" with type "image/jpeg" gives
        // "1234.jpeg".
        if (!name.contains(".") && type != null && type.contains("/")) {
            name = name + "." + type.substring(type.indexOf('/') + 1);
        }
        // The time prefix keeps copies with the same name made at different times from overwriting
        // each other.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
