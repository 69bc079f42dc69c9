/*
 * Told by CoreManager when a session is created or none is cached.
 */
package com.sh.sdk.shareinstall.core.session;

public interface SessionObserver {
    void onSessionCreated(Session session);

    void onSessionMissing();
}
