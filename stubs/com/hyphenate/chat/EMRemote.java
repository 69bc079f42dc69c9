// Part of the in-process stand-in for the Easemob IM SDK (no such class in the real SDK): the
// peers' side of the IM server. It keeps what the current user sent and recalled, and lets a
// test (or a demo run) act as a peer: send or recall a message, call, answer, reject, be busy or
// offline, hang up, and drop or restore the connection.
package com.hyphenate.chat;

import com.hyphenate.chat.EMCallStateChangeListener.CallError;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class EMRemote {
    private static final List<EMMessage> sent = new CopyOnWriteArrayList<>();
    private static final List<String> recalled = new CopyOnWriteArrayList<>();
    private static final Set<String> offline = new CopyOnWriteArraySet<>();

    private EMRemote() {
    }

    static void onSent(EMMessage message) {
        sent.add(message);
    }

    static void onRecalled(EMMessage message) {
        sent.remove(message);
        recalled.add(message.getMsgId());
    }

    /** Messages the current user sent that reached the peers (recalled ones leave). */
    public static List<EMMessage> sentMessages() {
        return new ArrayList<>(sent);
    }

    public static List<String> recalledIds() {
        return new ArrayList<>(recalled);
    }

    public static void setOnline(String user, boolean online) {
        if (online) offline.remove(user);
        else offline.add(user);
    }

    public static boolean isOnline(String user) {
        return !offline.contains(user);
    }

    /** A peer sends a text message to the current user. */
    public static EMMessage receiveText(String from, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new EMTextMessageBody(text));
        deliver(message);
        return message;
    }

    /** A peer's message (made with EMMessage.createReceiveMessage and setFrom) reaches the current user. */
    public static void deliver(EMMessage message) {
        EMClient.getInstance().chatManager().receive(message);
    }

    public static void recall(String msgId) {
        EMClient.getInstance().chatManager().recalledByPeer(msgId);
    }

    /** A peer calls the current user; false when the user is already in a call. */
    public static boolean call(String from, boolean video) {
        return EMClient.getInstance().callManager().incomingCall(from, video);
    }

    public static boolean answer() {
        return EMClient.getInstance().callManager().remoteAnswered();
    }

    public static boolean reject() {
        return EMClient.getInstance().callManager().remoteEnded(CallError.REJECTED);
    }

    public static boolean busy() {
        return EMClient.getInstance().callManager().remoteEnded(CallError.ERROR_BUSY);
    }

    public static boolean noAnswer() {
        return EMClient.getInstance().callManager().remoteEnded(CallError.ERROR_NORESPONSE);
    }

    public static boolean hangUp() {
        return EMClient.getInstance().callManager().remoteEnded(CallError.ERROR_NONE);
    }

    /** The peer of the call in progress, or null. */
    public static String callPeer() {
        return EMClient.getInstance().callManager().currentPeer();
    }

    public static void disconnect() {
        EMClient.getInstance().setConnected(false);
    }

    public static void reconnect() {
        EMClient.getInstance().setConnected(true);
    }

    /** Logs out and forgets every conversation, listener and peer state. */
    public static void reset() {
        EMClient.getInstance().logout(false);
        EMClient.getInstance().chatManager().clear();
        sent.clear();
        recalled.clear();
        offline.clear();
    }
}
