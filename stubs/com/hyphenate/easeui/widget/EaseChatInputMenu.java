// Stand-in for the modified EaseUI: the chat input: the app's quick buttons (video call, voice
// call, photo, gift), a text field with its send button, press-to-speak voice input, and the
// extend menu.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;

/**
 * Inflates the input layout and wires its buttons to one ChatInputMenuListener. Send passes the
 * untrimmed text and clears the field, but only when the trimmed text is not empty. The voice
 * toggle swaps the text field for the press-to-speak button, and the more button toggles the
 * extend menu. Callbacks are dropped while no listener is set, and back first closes an open
 * extend menu.
 */
public class EaseChatInputMenu extends LinearLayout {
    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onVideoClick();

        void onVoiceClick();

        void onHiClick();

        void onGiftClick();
    }

    private final EditText editText;
    private final View sendButton;
    private final View pressToSpeak;
    private final EaseChatExtendMenu extendMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        editText = findViewById(R.id.et_sendmessage);
        sendButton = findViewById(R.id.btn_send);
        pressToSpeak = findViewById(R.id.btn_press_to_speak);
        extendMenu = findViewById(R.id.extend_menu);
        sendButton.setOnClickListener(v -> {
            String text = editText.getText().toString();
            if (listener != null && !TextUtils.isEmpty(text.trim())) {
                editText.setText("");
                listener.onSendMessage(text);
            }
        });
        findViewById(R.id.btn_set_mode_voice).setOnClickListener(v -> {
            boolean voice = pressToSpeak.getVisibility() != VISIBLE;
            pressToSpeak.setVisibility(voice ? VISIBLE : GONE);
            editText.setVisibility(voice ? GONE : VISIBLE);
        });
        pressToSpeak.setOnTouchListener((v, event) -> listener != null && listener.onPressToSpeakBtnTouch(v, event));
        findViewById(R.id.btn_more).setOnClickListener(v ->
                extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE));
        findViewById(R.id.iv_menu_video).setOnClickListener(v -> { if (listener != null) listener.onVideoClick(); });
        findViewById(R.id.iv_menu_voice).setOnClickListener(v -> { if (listener != null) listener.onVoiceClick(); });
        findViewById(R.id.iv_menu_hi).setOnClickListener(v -> { if (listener != null) listener.onHiClick(); });
        findViewById(R.id.iv_menu_gift).setOnClickListener(v -> { if (listener != null) listener.onGiftClick(); });
    }

    public void init() {
        extendMenu.setVisibility(GONE);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(getContext().getString(nameRes), drawableRes, itemId, listener);
    }

    public void registerExtendMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(name, drawableRes, itemId, listener);
    }

    public EaseChatExtendMenu getExtendMenu() {
        return extendMenu;
    }

    public EditText getEditText() {
        return editText;
    }

    public void hideExtendMenuContainer() {
        extendMenu.setVisibility(GONE);
    }

    public void insertText(String text) {
        editText.getText().insert(editText.getSelectionStart(), text);
    }

    /** False when back only closed the extend menu. */
    public boolean onBackPressed() {
        if (extendMenu.getVisibility() == VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }
}
