// Stand-in for the Easemob IM SDK (not served by any registry): the in-process IM client. It
// holds the logged-in user and the connection state, and hands out the chat, call and group
// managers. Nothing leaves the process: the peers' side is EMRemote. Callbacks and listener
// events are delivered on the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMClientListener;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the Easemob SDK, no server is contacted: login only records the name and sets the
 * connected flag, and that flag changes afterwards only through the package-private setConnected
 * or logout.
 */
public class EMClient {
    private static final EMClient instance = new EMClient();

    private Context context;
    private volatile String currentUser;
    private volatile boolean connected;
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMCallManager callManager = new EMCallManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<EMClientListener> clientListeners = new CopyOnWriteArrayList<>();

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public boolean isConnected() {
        return currentUser != null && connected;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** Any non-empty name and password log in; a second login before logout fails with 200. */
    public void login(String username, String password, EMCallBack callback) {
        if (currentUser != null) {
            post(() -> callback.onError(EMError.USER_ALREADY_LOGIN, "User is already login"));
        } else if (TextUtils.isEmpty(username)) {
            post(() -> callback.onError(EMError.INVALID_USER_NAME, "Invalid user name"));
        } else if (TextUtils.isEmpty(password)) {
            post(() -> callback.onError(EMError.INVALID_PASSWORD, "Invalid password"));
        } else {
            currentUser = username;
            connected = true;
            post(() -> {
                for (EMConnectionListener l : connectionListeners) l.onConnected();
                callback.onSuccess();
            });
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) post(callback::onSuccess);
    }

    /**
     * unbindToken is ignored because this stub has no push token, whereas in the Easemob SDK true
     * unbinds the device from offline push.
     */
    public int logout(boolean unbindToken) {
        callManager.hangUpOnLogout();
        currentUser = null;
        connected = false;
        return EMError.EM_NO_ERROR;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void addClientListener(EMClientListener listener) {
        if (!clientListeners.contains(listener)) clientListeners.add(listener);
    }

    public void removeClientListener(EMClientListener listener) {
        clientListeners.remove(listener);
    }

    void setConnected(boolean connected) {
        if (currentUser == null || this.connected == connected) return;
        this.connected = connected;
        post(() -> {
            for (EMConnectionListener l : connectionListeners) {
                if (connected) l.onConnected();
                else l.onDisconnected(EMError.NETWORK_ERROR);
            }
        });
    }

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
