package com.dorromex.luoxiaoluo.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Draws the local notice of the chat (is_black), e.g. the verified-profile notice, as a centred
 * notice.
 */
public class EaseBlackPresenter extends EaseChatRowPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new NoticeChatRow(cxt, message, position, adapter);
    }
}
