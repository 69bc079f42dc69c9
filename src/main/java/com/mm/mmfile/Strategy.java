/*
 * An immutable set of a FileWriteConfig, a FileUploadConfig and a business name, made through
 * Builder. MMFileHelper.install keys strategies by getBusinesses and refuses one with no write
 * config or business, and both writing and uploading derive the file path from the write config
 * plus the business name.
 */
package com.mm.mmfile;

import com.mm.mmfile.core.FileWriteConfig;

/**
 * A file log set-up: how files are written, how they are uploaded and the business they log.
 */
public class Strategy {
    private final FileWriteConfig fileWriteConfig;
    private final FileUploadConfig fileUploadConfig;
    /**
     * The key in MMFileHelper's map, so installing another Strategy with the same value replaces
     * the earlier one; it is also part of the file name, e.g. prefix "mm_" and business "beauty"
     * give mm_beauty.log.
     */
    private final String businesses;

    private Strategy(Builder b) {
        fileWriteConfig = b.fileWriteConfig;
        fileUploadConfig = b.fileUploadConfig;
        businesses = b.businesses;
    }

    public FileWriteConfig getFileWriteConfig() {
        return fileWriteConfig;
    }

    public FileUploadConfig getFileUploadConfig() {
        return fileUploadConfig;
    }

    public String getBusinesses() {
        return businesses;
    }

    /**
     * build() checks nothing; fields left unset stay null and MMFileHelper.install is where
     * missing ones are refused.
     */
    public static class Builder {
        private FileWriteConfig fileWriteConfig;
        private FileUploadConfig fileUploadConfig;
        private String businesses;

        public Builder fileWriteConfig(FileWriteConfig config) {
            this.fileWriteConfig = config;
            return this;
        }

        public Builder fileUploadConfig(FileUploadConfig config) {
            this.fileUploadConfig = config;
            return this;
        }

        public Builder businesses(String businesses) {
            this.businesses = businesses;
            return this;
        }

        public Strategy build() {
            return new Strategy(this);
        }
    }
}
