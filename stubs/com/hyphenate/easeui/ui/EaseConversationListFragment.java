// Stand-in for the modified EaseUI: the list of conversations that hold messages, newest first,
// with a bar that shows while the IM connection is down. refresh() may be called at any time,
// also before the view exists.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseConversationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fills the list with conversations that hold messages, newest last message first, and shows the
 * error bar while the IM client reports a disconnect. Connection callbacks and refresh() post
 * their work to the main-thread handler, and refresh() skips the view update until initView has
 * set the list view. setUpView reads the click listener once, so it must be set before then.
 */
public class EaseConversationListFragment extends EaseBaseFragment {
    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    protected final List<EMConversation> conversationList = new ArrayList<>();
    protected EaseConversationList conversationListView;
    protected FrameLayout errorItemContainer;
    protected View iv_more;
    protected boolean hidden;
    private EaseConversationListItemClickListener listItemClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            handler.post(() -> onConnectionConnected());
        }

        @Override
        public void onDisconnected(int errorCode) {
            handler.post(() -> onConnectionDisconnected());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    @Override
    protected void initView() {
        View view = requireView();
        conversationListView = view.findViewById(R.id.list);
        errorItemContainer = view.findViewById(R.id.fl_error_item);
        iv_more = view.findViewById(R.id.iv_more);
    }

    @Override
    protected void setUpView() {
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        conversationListView.init(conversationList);
        if (listItemClickListener != null) {
            conversationListView.setOnItemClickListener((parent, v, position, id) ->
                    listItemClickListener.onListItemClicked(conversationListView.getItem(position)));
        }
        EMClient.getInstance().addConnectionListener(connectionListener);
        if (EMClient.getInstance().isConnected()) onConnectionConnected();
        else onConnectionDisconnected();
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    protected void onConnectionConnected() {
        if (errorItemContainer != null) errorItemContainer.setVisibility(View.GONE);
    }

    protected void onConnectionDisconnected() {
        if (errorItemContainer != null) errorItemContainer.setVisibility(View.VISIBLE);
    }

    /** Conversations that hold at least one message, the latest message first. */
    protected List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getAllMsgCount() > 0) list.add(conversation);
        }
        Collections.sort(list, (a, b) -> Long.compare(time(b), time(a)));
        return list;
    }

    private static long time(EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        return last == null ? 0 : last.getMsgTime();
    }

    public void refresh() {
        handler.post(() -> {
            conversationList.clear();
            conversationList.addAll(loadConversationList());
            if (conversationListView != null) conversationListView.refresh(conversationList);
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().removeConnectionListener(connectionListener);
    }
}
