/*
 * Session observer registered by init. A created session is stored on the owner so the config
 * callbacks can report to it. A missing session triggers a cloud config request handled by
 * FetchTask.
 */
package com.sh.sdk.shareinstall.entry;

import com.sh.sdk.shareinstall.business.manager.CloudConfigManager;
import com.sh.sdk.shareinstall.core.session.Session;
import com.sh.sdk.shareinstall.core.session.SessionObserver;

final class SessionListener implements SessionObserver {
    final ShareInstallInitializer owner;

    SessionListener(ShareInstallInitializer owner) {
        this.owner = owner;
    }

    @Override
    public final void onSessionCreated(Session session) {
        owner.pendingSession = session;
    }

    @Override
    public final void onSessionMissing() {
        CloudConfigManager.getInstance().request(owner.appContext, new FetchTask(owner));
    }
}
