// Stand-in for the modified EaseUI: the list of a conversation's messages. Each message is drawn
// by a chat-row presenter: the app's custom one when its row provider gives one, else the plain
// row. refresh() may be called from any thread; it redraws on the main thread.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a conversation's messages in a ListView; init opens or creates the conversation and must
 * run before getItem. Posted refreshes do nothing until init has built the adapter. Plain received
 * rows have view type 0 and sent rows type 1. A provider's positive custom type t maps to t + 1,
 * so type 1 becomes 2. A recycled row keeps the presenter in its tag, so a presenter is chosen
 * only when the row is first created.
 */
public class EaseChatMessageList extends RelativeLayout {
    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);

        void onZengSong(EMMessage message);

        void onJujue(EMMessage message);
    }

    private final ListView listView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MessageAdapter adapter;
    private EMConversation conversation;
    private MessageListItemClickListener itemClickListener;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        adapter = new MessageAdapter(customChatRowProvider);
        listView.setAdapter(adapter);
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void refresh() {
        handler.post(() -> {
            if (adapter != null) adapter.refresh();
        });
    }

    public void refreshSelectLast() {
        handler.post(() -> {
            if (adapter == null) return;
            adapter.refresh();
            if (adapter.getCount() > 0) listView.setSelection(adapter.getCount() - 1);
        });
    }

    public ListView getListView() {
        return listView;
    }

    public EMMessage getItem(int position) {
        return adapter.getItem(position);
    }

    private class MessageAdapter extends BaseAdapter {
        private static final int BUILT_IN_TYPES = 2;
        private final EaseCustomChatRowProvider provider;
        private List<EMMessage> messages = new ArrayList<>();

        MessageAdapter(EaseCustomChatRowProvider provider) {
            this.provider = provider;
        }

        void refresh() {
            messages = conversation.getAllMessages();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return position >= 0 && position < messages.size() ? messages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return BUILT_IN_TYPES + (provider == null ? 0 : provider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            if (provider != null) {
                int type = provider.getCustomChatRowType(message);
                if (type > 0) return type + BUILT_IN_TYPES - 1;
            }
            return message.direct() == EMMessage.Direct.RECEIVE ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRowPresenter presenter;
            if (convertView == null) {
                presenter = provider == null ? null : provider.getCustomChatRow(message, position, this);
                if (presenter == null) presenter = new EaseChatTextPresenter();
                convertView = presenter.createChatRow(getContext(), message, position, this);
                convertView.setTag(presenter);
            } else {
                presenter = (EaseChatRowPresenter) convertView.getTag();
            }
            presenter.setup(message, position, itemClickListener);
            return convertView;
        }
    }
}
