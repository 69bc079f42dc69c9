// Stand-in for the modified EaseUI: its global state, the app's user-profile provider (nickname
// and avatar of a username, used by the chat rows, the title and the conversation list) and the
// new-message notifier.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    private static final EaseUI instance = new EaseUI();
    private Context context;
    private EaseUserProfileProvider userProvider;
    private EaseNotifier notifier;

    public static EaseUI getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        this.notifier = new EaseNotifier(this.context);
    }

    public Context getContext() {
        return context;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        this.userProvider = provider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    /** The user the provider knows, or null. */
    public EaseUser getUser(String username) {
        return userProvider == null || username == null ? null : userProvider.getUser(username);
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }
}
