// Stand-in for the modified EaseUI: the plain chat row: the text of a text message, a summary of
// other messages ("[语音] 3\"", "[位置] ..."), and the picture of an image message.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseCommonUtils;

public class EaseChatRowText extends EaseChatRow {
    private TextView contentView;
    private ImageView imageView;
    private TextView statusView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
                ? R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = findViewById(R.id.tv_chatcontent);
        imageView = findViewById(R.id.iv_chat_image);
        statusView = findViewById(R.id.tv_status);
    }

    @Override
    protected void onSetUpView() {
        onViewUpdate(message);
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        // Unlike EaseUI, where image messages get their own row type, this row draws images itself
        // and summarizes every other type, and its text carries no emoji spans.
        boolean image = msg.getType() == EMMessage.Type.IMAGE;
        imageView.setVisibility(image ? VISIBLE : GONE);
        contentView.setVisibility(image ? GONE : VISIBLE);
        if (image) Glide.with(context).load(((EMImageMessageBody) msg.getBody()).getLocalUrl()).into(imageView);
        else contentView.setText(EaseCommonUtils.getMessageDigest(msg));
        if (statusView != null) {
            statusView.setVisibility(msg.status() == EMMessage.Status.FAIL ? VISIBLE : GONE);
        }
    }
}
