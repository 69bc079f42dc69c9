package com.dorromex.luoxiaoluo.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Draws a gift request (is_gift_ask); on the receiving side it offers give and refuse.
 */
public class EaseGiftAskPresenter extends EaseChatRowPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new GiftChatRow(cxt, message, position, adapter, true);
    }
}
