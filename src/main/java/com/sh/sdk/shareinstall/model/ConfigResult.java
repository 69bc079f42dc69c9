package com.sh.sdk.shareinstall.model;

/**
 * One answer of the attribution server: its code (0 = success) and the "data" object as JSON text.
 */
public class ConfigResult {
    private final int code;
    private final String data;

    public ConfigResult(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
