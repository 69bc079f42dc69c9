/*
 * Reuses the notice row and only replaces its text, which is built from the gift_name attribute
 * instead of the message body.
 */
package com.dorromex.luoxiaoluo.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Draws a refused gift request (is_gift_Refused) as a centred notice naming the gift.
 */
public class EaseGiftRefusedPresenter extends EaseChatRowPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new NoticeChatRow(cxt, message, position, adapter) {
            @Override
            protected String noticeText(EMMessage msg) {
                String giftName = msg.getStringAttribute("gift_name", "");
                // SEND means this side did the refusing; a missing gift_name leaves only the fixed
                // wording.
                return msg.direct() == EMMessage.Direct.SEND ? "你拒绝了对方索要的" + giftName : "对方拒绝了你索要的" + giftName;
            }
        };
    }
}
