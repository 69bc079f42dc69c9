// Stand-in for the modified EaseUI: the list of conversations (peer, last message, time, unread
// count).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own copy of the conversation list and draws each row with name, avatar, digest, time
 * and unread count. When the resolved name equals the conversation id and the last message was
 * received, the row uses that message's nickname and headPic. Counts above 99 show as 99+, and
 * zero hides the badge.
 */
public class EaseConversationList extends ListView {
    private final List<EMConversation> conversations = new ArrayList<>();
    private final ConversationAdapter adapter = new ConversationAdapter();

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(List<EMConversation> conversationList) {
        conversations.clear();
        conversations.addAll(conversationList);
        setAdapter(adapter);
    }

    public void refresh(List<EMConversation> conversationList) {
        conversations.clear();
        conversations.addAll(conversationList);
        adapter.notifyDataSetChanged();
    }

    public EMConversation getItem(int position) {
        return conversations.get(position);
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_chat_history, parent, false);
            }
            EMConversation conversation = getItem(position);
            EMMessage last = conversation.getLastMessage();
            String id = conversation.conversationId();
            EaseUser user = EaseUI.getInstance().getUser(id);
            String name = EaseCommonUtils.getNick(id);
            String avatar = user == null ? null : user.getAvatar();
            if (last != null && last.direct() == EMMessage.Direct.RECEIVE && name.equals(id)) {
                name = last.getStringAttribute("nickname", id);
                avatar = last.getStringAttribute("headPic", avatar);
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(name);
            EaseCommonUtils.setAvatar((ImageView) convertView.findViewById(R.id.avatar), avatar);
            ((TextView) convertView.findViewById(R.id.message)).setText(last == null ? "" : EaseCommonUtils.getMessageDigest(last));
            ((TextView) convertView.findViewById(R.id.time)).setText(last == null ? "" : EaseCommonUtils.getTimestampString(last.getMsgTime()));
            TextView unread = convertView.findViewById(R.id.unread_msg_number);
            int count = conversation.getUnreadMsgCount();
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            unread.setVisibility(count > 0 ? VISIBLE : GONE);
            return convertView;
        }
    }
}
