/*
 * init wires the IM client and EaseUI together and registers the incoming-call receiver; EaseUI
 * then asks getUserInfo for every name it shows. getUserInfo takes the logged-in user from
 * UserProfileManager and everyone else from a contact map that is loaded once from DemoModel's
 * database. saveContact writes that map and the database together and then notifies the sync
 * listeners. logout clears the cached map, the user name and the profile, and closes the database,
 * so the next login reloads everything for the new user.
 */
package com.dorromex.luoxiaoluo.ease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dorromex.luoxiaoluo.ease.db.DemoDBManager;
import com.dorromex.luoxiaoluo.ui.easeui.VideoCallActivity;
import com.dorromex.luoxiaoluo.ui.easeui.VoiceCallActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's side of the chat: sets up the IM client and EaseUI, tells EaseUI the nickname and
 * avatar of each user, keeps the contacts the app saves before opening a chat, and opens the call
 * screen when a call comes in. init() runs from the Application, once per application.
 */
public class DemoHelper {

    /** Told when the contact list changed. */
    public interface DataSyncListener {
        void onSyncComplete(boolean success);
    }

    /**
     * The singleton is created lazily under the class lock by getInstance.
     */
    private static DemoHelper instance;

    private Context appContext;
    private DemoModel demoModel;
    private EaseUI easeUI;
    private UserProfileManager userProManager;
    private Map<String, EaseUser> contactList;
    private String username;
    private final List<DataSyncListener> syncContactsListeners = new ArrayList<>();

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Comparing application contexts makes repeat calls return early. Without this check, a
        // second call would register a second receiver and open two call screens for each incoming
        // call.
        if (appContext == context.getApplicationContext()) {
            return;
        }
        appContext = context.getApplicationContext();
        demoModel = new DemoModel(appContext);
        userProManager = new UserProfileManager(appContext);
        EMClient.getInstance().init(appContext);
        easeUI = EaseUI.getInstance();
        easeUI.init(appContext);
        // EaseUI asks this provider for the nickname and avatar it shows, so every lookup goes
        // through the live contact cache.
        easeUI.setUserProfileProvider(this::getUserInfo);
        registerCallReceiver();
    }

    /**
     * The lookup order is the logged-in user, then the contact cache, then the robot map. The
     * result is null when none of them knows the name, for example an account that was never
     * passed to saveContact.
     */
    private EaseUser getUserInfo(String username) {
        if (username.equals(EMClient.getInstance().getCurrentUser())) {
            return userProManager.getCurrentUserInfo();
        }
        EaseUser user = getContactList().get(username);
        if (user == null && getRobotList().containsKey(username)) {
            user = getRobotList().get(username);
        }
        return user;
    }

    /** An incoming call opens the voice or video call screen as the called side. */
    private void registerCallReceiver() {
        IntentFilter filter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        BroadcastReceiver callReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Calls that arrive while no IM login exists are ignored, so no call screen can
                // open before login.
                if (!isLoggedIn()) {
                    return;
                }
                String from = intent.getStringExtra("from");
                // Any type other than exactly "video", including a missing extra, opens the voice
                // screen.
                Class<?> screen = "video".equals(intent.getStringExtra("type")) ? VideoCallActivity.class : VoiceCallActivity.class;
                // The receiver's context is not an Activity, so starting a screen from it needs
                // FLAG_ACTIVITY_NEW_TASK. The caller's name goes in as username, and
                // isComingCall=true.
                context.startActivity(new Intent(context, screen)
                        .putExtra("username", from)
                        .putExtra("isComingCall", true)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        // The overload with the export flag is used from API 33, where RECEIVER_NOT_EXPORTED
        // exists, so only broadcasts from inside the app reach this receiver; older versions take
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(callReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(callReceiver, filter);
        }
    }

    public DemoModel getModel() {
        return demoModel;
    }

    public Map<String, RobotUser> getRobotList() {
        return demoModel.getRobotList();
    }

    /**
     * The name is cached after the first read from preferences; reset() clears the cache so the
     * next call reads preferences again.
     */
    public String getCurrentUsernName() {
        if (username == null) {
            username = demoModel.getCurrentUsernName();
        }
        return username;
    }

    /**
     * Writing both the cache and the preferences means a later process starts with the same name.
     */
    public void setCurrentUserName(String username) {
        this.username = username;
        demoModel.setCurrentUserName(username);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public EaseNotifier getNotifier() {
        return easeUI.getNotifier();
    }

    public UserProfileManager getUserProfileManager() {
        return userProManager;
    }

    /**
     * The map is loaded from the database only when logged in and not yet loaded. Before login
     * each call returns a new empty map, so anything put into it is lost.
     */
    public synchronized Map<String, EaseUser> getContactList() {
        if (isLoggedIn() && contactList == null) {
            contactList = demoModel.getContactList();
        }
        return contactList == null ? new java.util.HashMap<>() : contactList;
    }

    /** Keeps the user's nickname and avatar, then tells the listeners the contacts changed. */
    public void saveContact(EaseUser user) {
        // When not logged in nothing is stored, yet the listeners are still told the sync
        // succeeded.
        if (isLoggedIn()) {
            getContactList().put(user.getUsername(), user);
            demoModel.saveContact(user);
        }
        notifyContactsSyncListener(true);
    }

    public void addSyncContactListener(DataSyncListener listener) {
        // Null and duplicate listeners are skipped, so each listener is called once per
        // notification.
        if (listener != null && !syncContactsListeners.contains(listener)) {
            syncContactsListeners.add(listener);
        }
    }

    public void removeSyncContactListener(DataSyncListener listener) {
        syncContactsListeners.remove(listener);
    }

    public void notifyContactsSyncListener(boolean success) {
        // Iterating a copy lets a listener remove itself inside onSyncComplete without a
        // ConcurrentModificationException.
        for (DataSyncListener listener : new ArrayList<>(syncContactsListeners)) {
            listener.onSyncComplete(success);
        }
    }

    /** Logs out of the IM and forgets the user's chat data in memory. */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // State is cleared before success is passed on, so the caller's onSuccess already
                // sees no contacts and no user name. On error nothing is reset.
                reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }

    /**
     * This also closes the database, so the next access opens the file of whoever logs in next.
     */
    private synchronized void reset() {
        contactList = null;
        username = null;
        userProManager.reset();
        DemoDBManager.getInstance().closeDB();
    }
}
