/*
 * Keeps one chat screen per target user. onCreate adds ChatFragment only when none sits in the
 * content area yet, so a restored activity reuses the fragment that the FragmentManager brought
 * back. onNewIntent restarts the screen for a different user, and back presses go to the fragment.
 */
package com.dorromex.luoxiaoluo.ui.easeui;

import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.easeui.ui.EaseBaseActivity;

/**
 * Hosts the chat with one user. The extras ("userId", optional "chatType") become the arguments
 * of the ChatFragment.
 */
public class ChatActivity extends EaseBaseActivity {
    /**
     * Set on each create. onDestroy clears it only if it still points at this instance, so an
     * older instance cannot clear a newer one.
     */
    public static ChatActivity activityInstance;
    private ChatFragment chatFragment;
    private String toChatUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        toChatUsername = getIntent().getStringExtra("userId");
        chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (chatFragment == null) {
            chatFragment = new ChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, chatFragment).commit();
        }
    }

    /** A chat with another user replaces this one. */
    @Override
    protected void onNewIntent(Intent intent) {
        String username = intent.getStringExtra("userId");
        // A null current user or a different userId finishes this screen and starts a new one with
        // the same intent.
        if (toChatUsername != null && toChatUsername.equals(username)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the fragment; super is not called.
        chatFragment.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    public String getToChatUsername() {
        return toChatUsername;
    }
}
