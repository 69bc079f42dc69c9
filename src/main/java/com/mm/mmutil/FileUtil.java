/*
 * Two static helpers for whole-file UTF-8 text: readStr reads every byte into memory and decodes
 * it, writeStr truncates the file and writes the text. Both close their streams with
 * try-with-resources and pass any IOException to the caller.
 */
package com.mm.mmutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes small text files.
 */
public class FileUtil {
    /** The file as UTF-8 text. */
    public static String readStr(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The file is gathered in 8 KB reads until read returns -1 and is held whole in
            // memory, so this suits small files only.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Invalid UTF-8 bytes are replaced with U+FFFD rather than raising an error.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Replaces the file's content with the text, creating its folder when needed. */
    public static void writeStr(File file, String content) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is ignored; if the folder can't be made, the FileOutputStream
            // below throws FileNotFoundException, an IOException.
            parent.mkdirs();
        }
        // Opened without append, so existing content is cut away first; a failed write leaves the
        // file partly written.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
