package com.dorromex.luoxiaoluo.ease;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorromex.luoxiaoluo.ease.db.DemoDBManager;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat settings and the data kept for the chat: the logged-in IM user name and the message
 * roaming switch in preferences, the contacts in the user's database.
 */
public class DemoModel {
    private static final String PREFS = "demo_model";
    private static final String KEY_CURRENT_USERNAME = "SHARED_KEY_CURRENTUSER_USERNAME";
    private static final String KEY_MSG_ROAMING = "SHARED_KEY_MSG_ROAMING";

    private final SharedPreferences prefs;
    private final Map<String, RobotUser> robotList = new HashMap<>();

    public DemoModel(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isMsgRoaming() {
        return prefs.getBoolean(KEY_MSG_ROAMING, false);
    }

    public void setMsgRoaming(boolean roaming) {
        prefs.edit().putBoolean(KEY_MSG_ROAMING, roaming).apply();
    }

    public void setCurrentUserName(String username) {
        prefs.edit().putString(KEY_CURRENT_USERNAME, username).apply();
    }

    public String getCurrentUsernName() {
        return prefs.getString(KEY_CURRENT_USERNAME, null);
    }

    public void saveContact(EaseUser user) {
        DemoDBManager.getInstance().saveContact(user);
    }

    public Map<String, EaseUser> getContactList() {
        return DemoDBManager.getInstance().getContactList();
    }

    /** The robot accounts known to the app; none are registered by this app. */
    public Map<String, RobotUser> getRobotList() {
        return robotList;
    }
}
