package com.mm.mmfile;

import com.mm.mmfile.core.FileWriteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Business log files. After install, each business's records are appended as lines to its own
 * file in the log folder, preceded by the common header when the file is started; with compression
 * on, finished files are gzipped when they are uploaded. forceUploadMMFile hands every finished
 * file to the configured uploader and deletes the ones it accepted.
 */
public class MMFileHelper {
    private static final Map<String, Strategy> STRATEGIES = new HashMap<>();

    /** Installs the strategy for its business; false when it lacks a write configuration. */
    public static synchronized boolean install(Strategy strategy) {
        if (strategy == null || strategy.getFileWriteConfig() == null || strategy.getBusinesses() == null) {
            return false;
        }
        STRATEGIES.put(strategy.getBusinesses(), strategy);
        return true;
    }

    public static synchronized boolean write(String business, String body) {
        Strategy strategy = STRATEGIES.get(business);
        if (strategy == null || body == null) {
            return false;
        }
        File file = logFile(strategy);
        boolean fresh = !file.exists();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, true)) {
            FileWriteConfig config = strategy.getFileWriteConfig();
            if (fresh && config.getCommonInfo() != null && config.getCommonInfo().getCommonInfo() != null) {
                out.write((config.getCommonInfo().getCommonInfo() + "\n").getBytes(StandardCharsets.UTF_8));
            }
            out.write((body + "\n").getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Uploads the log of every installed business now. */
    public static synchronized void forceUploadMMFile() {
        for (Strategy strategy : STRATEGIES.values()) {
            FileUploadConfig uploadConfig = strategy.getFileUploadConfig();
            File file = logFile(strategy);
            if (uploadConfig == null || uploadConfig.getUploader() == null || !file.exists()) {
                continue;
            }
            File toSend = file;
            if (strategy.getFileWriteConfig().isCompress()) {
                toSend = gzip(file);
                if (toSend == null) {
                    continue;
                }
            }
            if (uploadConfig.getUploader().upload(toSend)) {
                file.delete();
            }
            if (toSend != file) {
                toSend.delete();
            }
        }
    }

    private static File logFile(Strategy strategy) {
        FileWriteConfig config = strategy.getFileWriteConfig();
        return new File(config.getLogDir(), config.getFilePrefix() + strategy.getBusinesses() + ".log");
    }

    private static File gzip(File file) {
        File out = new File(file.getPath() + ".gz");
        try (OutputStream gz = new GZIPOutputStream(new FileOutputStream(out))) {
            gz.write(java.nio.file.Files.readAllBytes(file.toPath()));
            return out;
        } catch (IOException e) {
            out.delete();
            return null;
        }
    }
}
