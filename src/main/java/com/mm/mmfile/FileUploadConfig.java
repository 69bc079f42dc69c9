/*
 * An immutable pair, the upload interval in seconds and the IMMFileUploader, made through Builder.
 * MMFileHelper.forceUploadMMFile reads the uploader and skips a business whose uploader is null.
 */
package com.mm.mmfile;

/**
 * How often finished log files are handed to the uploader, and which uploader.
 */
public class FileUploadConfig {
    private final long uploadClockTimeSeconds;
    private final IMMFileUploader uploader;

    /**
     * Values are copied at build time, so changing the Builder later does not alter a config
     * already built.
     */
    private FileUploadConfig(Builder b) {
        uploadClockTimeSeconds = b.uploadClockTimeSeconds;
        uploader = b.uploader;
    }

    public long getUploadClockTimeSeconds() {
        return uploadClockTimeSeconds;
    }

    public IMMFileUploader getUploader() {
        return uploader;
    }

    public static class Builder {
        /**
         * Unset, the interval stays 0 and the uploader null.
         */
        private long uploadClockTimeSeconds;
        private IMMFileUploader uploader;

        public Builder uploadClockTimeSeconds(long seconds) {
            this.uploadClockTimeSeconds = seconds;
            return this;
        }

        public Builder uploader(IMMFileUploader uploader) {
            this.uploader = uploader;
            return this;
        }

        public FileUploadConfig build() {
            return new FileUploadConfig(this);
        }
    }
}
