package com.sh.sdk.shareinstall.entry;

import com.sh.sdk.shareinstall.core.CoreManager;

/**
 * Result of FetchHelper for one FetchTask: a session id from the server becomes the core's
 * session; a failed fetch is told to the pending session, if any.
 */
public final class FetchResultListener {
    final FetchTask task;

    FetchResultListener(FetchTask task) {
        this.task = task;
    }

    public void onFetched(String sessionId) {
        CoreManager.getInstance().createSession(sessionId);
    }

    public void onFetchFailed() {
        if (task.owner.pendingSession != null) {
            task.owner.pendingSession.onFetchFailed();
        }
    }
}
