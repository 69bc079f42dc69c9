/*
 * Tracks one server session through five states; only CREATED and READY count as active. finish
 * marks the session FINISHED and has CoreManager drop it, with its cached id, if it is still the
 * current one.
 */
package com.sh.sdk.shareinstall.core.session;

import com.sh.sdk.shareinstall.core.CoreManager;

/**
 * One session with the attribution server and how its last exchange ended.
 */
public class Session {

    public static final int STATE_CREATED = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_FINISHED = 4;

    private final String id;
    private volatile int state = STATE_CREATED;
    private volatile String errorCode;

    public Session(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public boolean isActive() {
        return state == STATE_CREATED || state == STATE_READY;
    }

    public void onSuccess() {
        state = STATE_READY;
        // Only success clears the code; onFailure and onFetchFailed keep whatever code an earlier
        // onError stored.
        errorCode = null;
    }

    public void onError(String code) {
        state = STATE_ERROR;
        errorCode = code;
    }

    public void onFailure() {
        state = STATE_FAILED;
    }

    public void onFetchFailed() {
        state = STATE_FAILED;
    }

    public void finish() {
        // The state is set first, so isActive is already false when CoreManager is told.
        state = STATE_FINISHED;
        CoreManager.getInstance().onSessionFinished(this);
    }
}
