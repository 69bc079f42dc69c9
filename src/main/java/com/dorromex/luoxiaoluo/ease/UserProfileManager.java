/*
 * Stores the nickname and avatar in the user_profile preferences and builds a fresh EaseUser from
 * them for the current IM user name on every call. DemoHelper's reset clears them at logout.
 */
package com.dorromex.luoxiaoluo.ease;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * The logged-in user's own chat profile (nickname and avatar), shown on the user's messages.
 */
public class UserProfileManager {
    private static final String PREFS = "user_profile";
    private final SharedPreferences prefs;

    public UserProfileManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized EaseUser getCurrentUserInfo() {
        String username = EMClient.getInstance().getCurrentUser();
        EaseUser user = new EaseUser(username);
        // With no stored nickname, the IM user name itself is shown.
        user.setNickname(prefs.getString("nickname", username));
        user.setAvatar(prefs.getString("avatar", null));
        return user;
    }

    public boolean updateCurrentUserNickName(String nickname) {
        prefs.edit().putString("nickname", nickname).apply();
        // This always returns true: apply() writes in the background, so no write failure reaches
        // the caller.
        return true;
    }

    public void setCurrentUserAvatar(String avatar) {
        prefs.edit().putString("avatar", avatar).apply();
    }

    public synchronized void reset() {
        // Clears both keys, so the next getCurrentUserInfo falls back to the user name and a null
        // avatar.
        prefs.edit().clear().apply();
    }
}
