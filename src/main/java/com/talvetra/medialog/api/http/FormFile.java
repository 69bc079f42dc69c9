/*
 * Holds the field name, file and MIME type of one multipart upload part. A missing type falls back
 * to application/octet-stream, so OkHttp always gets a media type to parse.
 */
package com.talvetra.medialog.api.http;

import java.io.File;

/**
 * A file sent as one part of a multipart POST.
 */
public class FormFile {
    private final String parameterName;
    private final File file;
    private final String contentType;

    public FormFile(String parameterName, File file, String contentType) {
        this.parameterName = parameterName;
        this.file = file;
        this.contentType = contentType;
    }

    public String getParameterName() {
        return parameterName;
    }

    public File getFile() {
        return file;
    }

    public String getContentType() {
        return contentType == null ? "application/octet-stream" : contentType;
    }
}
