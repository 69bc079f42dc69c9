/*
 * Immutable write settings made through Builder: folders, the common header, flags for encryption
 * and compression, and a file name prefix. MMFileHelper joins logDir and filePrefix with the
 * business name into the file path, writes commonInfo's text as the first line of each new file,
 * and checks compress before uploading.
 */
package com.mm.mmfile.core;

/**
 * Where and how log files are written.
 */
public class FileWriteConfig {
    private final String cacheDir;
    /**
     * With a null logDir, new File(null, name) resolves the name against the working directory.
     */
    private final String logDir;
    /**
     * Only its getCommonInfo() text is written, as the first line of a newly created file; a null
     * here or there writes no header.
     */
    private final MMLogInfo commonInfo;
    private final boolean crypt;
    /**
     * When true, upload sends a .gz copy made beside the log file, and that copy is deleted after
     * the attempt whether or not it was accepted.
     */
    private final boolean compress;
    private final String filePrefix;

    private FileWriteConfig(Builder b) {
        cacheDir = b.cacheDir;
        logDir = b.logDir;
        commonInfo = b.commonInfo;
        crypt = b.crypt;
        compress = b.compress;
        filePrefix = b.filePrefix;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getLogDir() {
        return logDir;
    }

    public MMLogInfo getCommonInfo() {
        return commonInfo;
    }

    public boolean isCrypt() {
        return crypt;
    }

    public boolean isCompress() {
        return compress;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public static class Builder {
        private String cacheDir;
        private String logDir;
        private MMLogInfo commonInfo;
        private boolean crypt;
        private boolean compress;
        /**
         * Starts empty so the file name is just business plus ".log"; passing null to filePrefix
         * makes the name begin with "null" through string concatenation.
         */
        private String filePrefix = "";

        public Builder cacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder logDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder commonInfo(MMLogInfo commonInfo) {
            this.commonInfo = commonInfo;
            return this;
        }

        public Builder isCrypt(boolean crypt) {
            this.crypt = crypt;
            return this;
        }

        public Builder isCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Builder filePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }

        public FileWriteConfig build() {
            return new FileWriteConfig(this);
        }
    }
}
