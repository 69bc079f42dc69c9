package com.mm.mmfile;

import java.io.File;

/**
 * Sends one finished log file somewhere; true when it arrived (the file is then deleted).
 */
public interface IMMFileUploader {
    boolean upload(File file);
}
