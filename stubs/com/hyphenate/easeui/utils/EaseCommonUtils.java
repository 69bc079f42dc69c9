// Stand-in for the modified EaseUI: shared helpers of its views (message digest, names and
// avatars of users, time labels).
package com.hyphenate.easeui.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.Calendar;

/**
 * Static helpers for chat views: a one-line digest per message type, and the conversation type for
 * a chat-type code, where any unknown code maps to a one-to-one chat. Names and avatars come from
 * the nickname attribute of received messages and the headPic attribute of any message, before the
 * EaseUI user record. Time labels drop the date for today.
 */
public class EaseCommonUtils {
    /** One line that tells what a message holds. */
    public static String getMessageDigest(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                return message.getBody() == null ? "" : ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音] " + ((EMVoiceMessageBody) message.getBody()).getLength() + "\"";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置] " + ((EMLocationMessageBody) message.getBody()).getAddress();
            case FILE:
                return "[文件] " + ((EMFileMessageBody) message.getBody()).getFileName();
            default:
                return "";
        }
    }

    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == EaseConstant.CHATTYPE_GROUP) return EMConversation.EMConversationType.GroupChat;
        if (chatType == EaseConstant.CHATTYPE_CHATROOM) return EMConversation.EMConversationType.ChatRoom;
        return EMConversation.EMConversationType.Chat;
    }

    /** The nickname known for a username, else the username. */
    public static String getNick(String username) {
        EaseUser user = EaseUI.getInstance().getUser(username);
        return user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : username;
    }

    /** Nickname of a message's sender: the one it carries, else the known one. */
    public static String getSenderNick(EMMessage message) {
        String nick = message.direct() == EMMessage.Direct.RECEIVE ? message.getStringAttribute("nickname", "") : "";
        return TextUtils.isEmpty(nick) ? getNick(message.direct() == EMMessage.Direct.SEND
                ? EMClient.getInstance().getCurrentUser() : message.getFrom()) : nick;
    }

    /** Avatar of a message's sender: the one it carries, else the known one, else the default. */
    public static void setSenderAvatar(EMMessage message, ImageView view) {
        String avatar = message.getStringAttribute("headPic", "");
        if (TextUtils.isEmpty(avatar)) {
            EaseUser user = EaseUI.getInstance().getUser(message.direct() == EMMessage.Direct.SEND
                    ? EMClient.getInstance().getCurrentUser() : message.getFrom());
            avatar = user == null ? null : user.getAvatar();
        }
        setAvatar(view, avatar);
    }

    public static void setAvatar(ImageView view, String avatar) {
        if (TextUtils.isEmpty(avatar)) view.setImageResource(R.drawable.ease_default_avatar);
        else Glide.with(view.getContext()).load(avatar).placeholder(R.drawable.ease_default_avatar).into(view);
    }

    /** "HH:mm" for today, "MM-dd HH:mm" before. */
    public static String getTimestampString(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return DateFormat.format(today ? "HH:mm" : "MM-dd HH:mm", then).toString();
    }
}
