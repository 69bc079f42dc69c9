package com.talvetra.medialog.thread;

/**
 * Pools of MoliveThreadUtils.
 */
public enum ThreadType {
    High, Normal, Low
}
