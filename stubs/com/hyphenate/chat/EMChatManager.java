// Stand-in for the Easemob IM SDK: conversations and messages of each user, kept in memory. Sent
// messages go to the peers' side (EMRemote); messages from peers arrive through EMRemote and are
// announced to the registered EMMessageListeners on the main thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversations sit in memory in one map per user name, keyed by peer id, and vanish with the
 * process, whereas the Easemob SDK stores them in a local database. No message crosses a network:
 * sendMessage hands the message to EMRemote and posts success on the main thread.
 */
public class EMChatManager {
    /** A sent message can be recalled for two minutes. */
    static final long RECALL_LIMIT_MS = 2 * 60 * 1000;

    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> byUser = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private synchronized Map<String, EMConversation> conversations() {
        String user = client.getCurrentUser();
        Map<String, EMConversation> map = byUser.get(user == null ? "" : user);
        if (map == null) {
            map = new HashMap<>();
            byUser.put(user == null ? "" : user, map);
        }
        return map;
    }

    /** The conversation with this peer, or null if there is none. */
    public EMConversation getConversation(String username) {
        synchronized (this) {
            return conversations().get(username);
        }
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations().get(id);
        if (conversation == null && createIfNotExists && id != null) {
            conversation = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
            conversations().put(id, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new Hashtable<>(conversations());
    }

    public void loadAllConversations() {
        // held in memory: nothing to load
    }

    private EMConversation conversationOf(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat
                : message.getChatType() == EMMessage.ChatType.ChatRoom
                ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
        return getConversation(message.conversationId(), type, true);
    }

    /** Sends as the current user; the status callback reports the outcome on the main thread. */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        message.setDirection(EMMessage.Direct.SEND);
        message.setFrom(client.getCurrentUser());
        message.setUnread(false);
        if (!client.isConnected()) {
            message.setStatus(EMMessage.Status.FAIL);
            if (client.getCurrentUser() != null) conversationOf(message).put(message);
            if (callback != null) client.post(() -> callback.onError(EMError.USER_NOT_LOGIN, "not connected"));
            return;
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        conversationOf(message).put(message);
        EMRemote.onSent(message);
        client.post(() -> {
            message.setStatus(EMMessage.Status.SUCCESS);
            if (callback != null) callback.onSuccess();
        });
    }

    /** Stores a message locally (read), without sending it or telling the listeners. */
    public void saveMessage(EMMessage message) {
        message.setUnread(false);
        conversationOf(message).put(message);
    }

    public boolean updateMessage(EMMessage message) {
        EMConversation conversation = getConversation(message.conversationId());
        if (conversation == null || conversation.getMessage(message.getMsgId(), false) == null) return false;
        conversation.put(message);
        return true;
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation c : getAllConversations().values()) {
            EMMessage m = c.getMessage(msgId, false);
            if (m != null) return m;
        }
        return null;
    }

    public void recallMessage(EMMessage message) throws HyphenateException {
        if (!client.isConnected()) throw new HyphenateException(EMError.USER_NOT_LOGIN, "not connected");
        if (message == null || message.direct() != EMMessage.Direct.SEND || message.status() != EMMessage.Status.SUCCESS)
            throw new HyphenateException(EMError.MESSAGE_INVALID, "only a sent message can be recalled");
        if (System.currentTimeMillis() - message.getMsgTime() > RECALL_LIMIT_MS)
            throw new HyphenateException(EMError.MESSAGE_RECALL_TIME_LIMIT, "message recall time limit exceeded");
        EMConversation conversation = getConversation(message.conversationId());
        if (conversation != null) conversation.removeMessage(message.getMsgId());
        EMRemote.onRecalled(message);
    }

    /**
     * deleteMessages is ignored here, and the conversation always goes with its messages; in the
     * Easemob SDK, false keeps the stored messages.
     */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        synchronized (this) {
            return conversations().remove(username) != null;
        }
    }

    public void markAllConversationsAsRead() {
        for (EMConversation c : getAllConversations().values()) c.markAllMessagesAsRead();
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation c : getAllConversations().values()) {
            if (c.getType() != EMConversation.EMConversationType.ChatRoom) count += c.getUnreadMsgCount();
        }
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** A message from a peer reaches the current user. */
    void receive(EMMessage message) {
        message.setDirection(EMMessage.Direct.RECEIVE);
        message.setTo(client.getCurrentUser());
        List<EMMessage> list = Collections.singletonList(message);
        if (message.getType() == EMMessage.Type.CMD) {
            client.post(() -> { for (EMMessageListener l : listeners) l.onCmdMessageReceived(list); });
            return;
        }
        message.setUnread(true);
        message.setStatus(EMMessage.Status.SUCCESS);
        conversationOf(message).put(message);
        client.post(() -> { for (EMMessageListener l : listeners) l.onMessageReceived(list); });
    }

    /** A peer recalled one of its messages. */
    void recalledByPeer(String msgId) {
        EMMessage message = getMessage(msgId);
        if (message == null) return;
        getConversation(message.conversationId()).removeMessage(msgId);
        List<EMMessage> list = Collections.singletonList(message);
        client.post(() -> { for (EMMessageListener l : listeners) l.onMessageRecalled(list); });
    }

    synchronized void clear() {
        byUser.clear();
        listeners.clear();
    }
}
