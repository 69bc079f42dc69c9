/*
 * Hands the gift row the message with ask false, so the row shows a given or received gift and
 * never the give and refuse buttons.
 */
package com.dorromex.luoxiaoluo.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Draws a given gift (is_gift_giving).
 */
public class EaseGiftPresenter extends EaseChatRowPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new GiftChatRow(cxt, message, position, adapter, false);
    }
}
