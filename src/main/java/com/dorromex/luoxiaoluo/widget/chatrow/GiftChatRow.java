/*
 * One row layout serves both gifts and gift requests, and ask, fixed at construction, picks the
 * wording and allows the buttons. onInflateView adjusts the layout by direction. onFindViewById
 * keeps the views and wires the buttons to the row's item listener. onViewUpdate fills everything
 * from the message attributes, and onSetUpView reuses it.
 */
package com.dorromex.luoxiaoluo.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorromex.luoxiaoluo.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * A gift in the chat: picture, name and price. A received gift request also offers "赠送" (give)
 * and "拒绝" (refuse) until one of them was done (isJujue).
 */
public class GiftChatRow extends EaseChatRow {
    private final boolean ask;
    private ImageView giftImage;
    private TextView giftText;
    private TextView giftPrice;
    private View buttons;

    public GiftChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, boolean ask) {
        super(context, message, position, adapter);
        this.ask = ask;
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.em_row_gift, this);
        // For a sent message, the avatar moves from the start of the row to its end and the row is
        // aligned to the end, mirroring the received layout.
        if (message.direct() == EMMessage.Direct.SEND) {
            LinearLayout row = findViewById(R.id.ll_row);
            View avatar = findViewById(R.id.iv_userhead);
            row.removeView(avatar);
            row.addView(avatar);
            ((LinearLayout.LayoutParams) row.getLayoutParams()).gravity = Gravity.END;
        }
    }

    @Override
    protected void onFindViewById() {
        giftImage = findViewById(R.id.iv_gift_image);
        giftText = findViewById(R.id.tv_gift_text);
        giftPrice = findViewById(R.id.tv_gift_price);
        buttons = findViewById(R.id.ll_gift_buttons);
        // The listener may be unset, in which case clicks are dropped; it receives the message so
        // it can act on that particular request.
        findViewById(R.id.tv_zengsong).setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onZengSong(message);
        });
        findViewById(R.id.tv_jujue).setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onJujue(message);
        });
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        String giftName = msg.getStringAttribute("gift_name", "");
        boolean received = msg.direct() == EMMessage.Direct.RECEIVE;
        if (ask) {
            giftText.setText((received ? "对方向你索要" : "你向对方索要") + giftName);
        } else {
            giftText.setText((received ? "收到礼物" : "送出礼物") + giftName);
        }
        // A missing price still shows the unit suffix.
        giftPrice.setText(msg.getStringAttribute("price", "") + "聊币");
        Glide.with(context).load(msg.getStringAttribute("img_url", "")).into(giftImage);
        // The buttons show only for a request received here that does not have isJujue set; sent
        // requests, plain gifts and handled requests all hide them.
        buttons.setVisibility(ask && received && !msg.getBooleanAttribute("isJujue", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSetUpView() {
        onViewUpdate(message);
    }
}
