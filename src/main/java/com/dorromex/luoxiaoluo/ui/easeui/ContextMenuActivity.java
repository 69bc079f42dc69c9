/*
 * Builds the menu in code as a vertical list of text rows. Each row sets its code as the result
 * and finishes, and the caller acts on that code. Leaving without a tap ends with Android's
 * default RESULT_CANCELED.
 */
package com.dorromex.luoxiaoluo.ui.easeui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseBaseActivity;

/**
 * The long-press menu of a chat message ("message"). It returns what was chosen as the result
 * code: 1 copy (text only), 2 delete, 4 recall (own sent messages, not in a chat room).
 */
public class ContextMenuActivity extends EaseBaseActivity {
    /**
     * The codes are distinct bits, but each tap returns only one of them.
     */
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_RECALL = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMMessage message = getIntent().getParcelableExtra("message");
        boolean isChatroom = getIntent().getBooleanExtra("ischatroom", false);
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        // Copy needs a text message, and recall needs one's own sent message outside a chat room.
        // Delete is offered even when the intent carries no message.
        if (message != null && message.getType() == EMMessage.Type.TXT) {
            addItem(menu, "复制", RESULT_CODE_COPY);
        }
        addItem(menu, "删除", RESULT_CODE_DELETE);
        if (message != null && message.direct() == EMMessage.Direct.SEND && !isChatroom) {
            addItem(menu, "撤回", RESULT_CODE_RECALL);
        }
        setContentView(menu);
    }

    private void addItem(LinearLayout menu, String text, int resultCode) {
        TextView item = new TextView(this);
        item.setText(text);
        item.setTextColor(Color.DKGRAY);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp converted to pixels; at density 2.0 that is 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(v -> {
            // Only a result code is set, with no data intent.
            setResult(resultCode);
            finish();
        });
        menu.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
