// Stand-in for the modified EaseUI: the read acknowledgements of group ("ding") messages, by
// message id. The app only drops them when messages or conversations go away.
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseDingMessageHelper {
    private static final EaseDingMessageHelper instance = new EaseDingMessageHelper();
    /** conversation id -> message id -> users who read it */
    private final Map<String, Map<String, List<String>>> acks = new HashMap<>();

    public static EaseDingMessageHelper get() {
        return instance;
    }

    public synchronized void delete(EMMessage message) {
        Map<String, List<String>> byMessage = acks.get(message.conversationId());
        if (byMessage != null) byMessage.remove(message.getMsgId());
    }

    public synchronized void delete(EMConversation conversation) {
        acks.remove(conversation.conversationId());
    }
}
