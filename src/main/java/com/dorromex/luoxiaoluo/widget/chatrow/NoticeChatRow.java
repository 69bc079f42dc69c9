/*
 * A row with a single text view, filled by onViewUpdate from noticeText. Subclasses override
 * noticeText to build the text from other attributes, and onSetUpView reuses onViewUpdate.
 */
package com.dorromex.luoxiaoluo.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorromex.luoxiaoluo.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * A centred grey notice in the chat (recall, refused gift, verified-profile notice). By default it
 * shows the message text.
 */
public class NoticeChatRow extends EaseChatRow {
    private TextView noticeView;

    public NoticeChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    protected String noticeText(EMMessage msg) {
        // A body that is not text shows an empty notice instead of failing.
        return msg.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) msg.getBody()).getMessage() : "";
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.em_row_notice, this);
    }

    @Override
    protected void onFindViewById() {
        noticeView = findViewById(R.id.tv_notice);
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        // noticeView is assigned in onFindViewById, so that must have run before this.
        noticeView.setText(noticeText(msg));
    }

    @Override
    protected void onSetUpView() {
        onViewUpdate(message);
    }
}
