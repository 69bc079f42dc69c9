package com.dorromex.luoxiaoluo.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorromex.luoxiaoluo.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Draws a voice or video call record (is_voice_call / is_video_call) as a bubble; tapping it calls
 * again.
 */
public class EaseChatVoiceCallPresenter extends EaseChatRowPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new VoiceCallRow(cxt, message, position, adapter);
    }

    private static class VoiceCallRow extends EaseChatRow {
        private TextView contentView;

        VoiceCallRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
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
        }

        @Override
        protected void onViewUpdate(EMMessage msg) {
            String text = msg.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) msg.getBody()).getMessage() : "";
            contentView.setText((msg.getBooleanAttribute("is_video_call", false) ? "[视频通话] " : "[语音通话] ") + text);
        }

        @Override
        protected void onSetUpView() {
            onViewUpdate(message);
        }
    }
}
