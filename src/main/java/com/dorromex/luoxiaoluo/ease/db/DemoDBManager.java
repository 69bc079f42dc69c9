/*
 * Owns one SQLiteOpenHelper for the logged-in IM user's database. db() opens it lazily from the IM
 * client's context and current user, and closeDB() drops it, so the next call reopens under
 * whoever is then logged in. Contacts are written with replace and read back whole into a map
 * keyed by username; invitation rows are only deleted here. Each method holds the instance lock,
 * so opening, closing and queries do not interleave.
 */
package com.dorromex.luoxiaoluo.ease.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat database of the logged-in IM user ("<user>_demo.db"): contacts and invitation
 * messages. closeDB() before a login, so the next access opens the new user's database.
 */
public class DemoDBManager {
    /**
     * Existing databases already hold a table with this name and onCreate does not run again, so
     * renaming the table makes every contact query fail on those databases.
     */
    static final String TABLE_CONTACTS = "uers";
    static final String TABLE_INVITE_MESSAGES = "new_friends_msgs";

    private static final DemoDBManager dbMgr = new DemoDBManager();
    private DbOpenHelper dbHelper;

    public static synchronized DemoDBManager getInstance() {
        return dbMgr;
    }

    private synchronized SQLiteDatabase db() {
        if (dbHelper == null) {
            Context context = EMClient.getInstance().getContext();
            String user = EMClient.getInstance().getCurrentUser();
            // A null current user gives the file name "_demo.db".
            dbHelper = new DbOpenHelper(context, (user == null ? "" : user) + "_demo.db");
        }
        return dbHelper.getWritableDatabase();
    }

    public synchronized void saveContact(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        values.put("nick", user.getNickname());
        values.put("avatar", user.getAvatar());
        // replace() first deletes any row with the same username primary key, so saving a user
        // twice keeps one row with the newest nick and avatar.
        db().replace(TABLE_CONTACTS, null, values);
    }

    public synchronized Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> users = new HashMap<>();
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = db().rawQuery("select username, nick, avatar from " + TABLE_CONTACTS, null)) {
            while (cursor.moveToNext()) {
                EaseUser user = new EaseUser(cursor.getString(0));
                user.setNickname(cursor.getString(1));
                user.setAvatar(cursor.getString(2));
                users.put(user.getUsername(), user);
            }
        }
        return users;
    }

    synchronized void deleteMessage(String from) {
        db().delete(TABLE_INVITE_MESSAGES, "username = ?", new String[]{from});
    }

    public synchronized void closeDB() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {
        DbOpenHelper(Context context, String name) {
            // The schema is version 1 and onUpgrade is empty, so raising the version would leave
            // the existing tables unchanged.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_INVITE_MESSAGES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "username TEXT, groupid TEXT, reason TEXT, status INTEGER, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
