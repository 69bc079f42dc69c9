package com.dorromex.luoxiaoluo.ease.db;

import android.content.Context;

/**
 * The invitation messages (friend and group requests) stored for the chat.
 */
public class InviteMessgeDao {

    public InviteMessgeDao(Context context) {
    }

    /** Deletes the invitations received from this user. */
    public void deleteMessage(String from) {
        DemoDBManager.getInstance().deleteMessage(from);
    }
}
