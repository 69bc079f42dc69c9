package com.dorromex.luoxiaoluo.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dorromex.luoxiaoluo.widget.chatrow.NoticeChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Draws the notice left where a message was recalled (message_recall).
 */
public class EaseChatRecallPresenter extends EaseChatRowPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new NoticeChatRow(cxt, message, position, adapter);
    }
}
