package com.sh.sdk.shareinstall.core;

import android.content.Context;
import android.text.TextUtils;

import com.sh.sdk.shareinstall.core.cache.CacheDispatcher;
import com.sh.sdk.shareinstall.core.session.Session;
import com.sh.sdk.shareinstall.core.session.SessionObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the session the attribution server gave this install. On start a cached session is
 * restored; without one the observer is told it is missing, and fetches one.
 */
public final class CoreManager {

    static final String KEY_SESSION = "si_session";

    private static final CoreManager INSTANCE = new CoreManager();

    private final List<Component> components = new CopyOnWriteArrayList<>();
    private volatile SessionObserver observer;
    private volatile Session session;
    private volatile boolean configFinished;

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    private CoreManager() {
    }

    public void addComponent(Component component) {
        if (component != null && !components.contains(component)) {
            components.add(component);
        }
    }

    public void setSessionObserver(SessionObserver observer) {
        this.observer = observer;
    }

    public void start(Context context, String appKey) {
        for (Component component : components) {
            component.onStart(context, appKey);
        }
        String id = CacheDispatcher.getInstance().get(KEY_SESSION);
        if (!TextUtils.isEmpty(id)) {
            createSession(id);
        } else if (observer != null) {
            observer.onSessionMissing();
        }
    }

    /**
     * Called with the id the server handed out (or the cached one).
     */
    public void createSession(String id) {
        Session created = new Session(id);
        session = created;
        CacheDispatcher.getInstance().put(KEY_SESSION, id);
        if (observer != null) {
            observer.onSessionCreated(created);
        }
    }

    public Session getSession() {
        return session;
    }

    public void onConfigFinished() {
        configFinished = true;
    }

    public boolean isReady() {
        Session s = session;
        return configFinished && s != null && s.isActive();
    }

    /**
     * A finished session is dropped with its cached id, so the next start fetches a new one.
     */
    public void onSessionFinished(Session finished) {
        if (session == finished) {
            session = null;
            CacheDispatcher.getInstance().remove(KEY_SESSION);
        }
    }
}
