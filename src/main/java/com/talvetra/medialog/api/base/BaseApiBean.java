package com.talvetra.medialog.api.base;

/**
 * Common part of every answer: its error code ("ec", 0 or 200 = success) and message ("em").
 */
public class BaseApiBean {
    private int ec;
    private String em;

    public int getEc() {
        return ec;
    }

    public String getEm() {
        return em;
    }

    @Override
    public String toString() {
        return "BaseApiBean{ec=" + ec + ", em=" + em + "}";
    }
}
