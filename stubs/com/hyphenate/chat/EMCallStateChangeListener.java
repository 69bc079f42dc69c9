// Stand-in for the Easemob IM SDK: states of a voice/video call and why it ended, reported to the
// call screens by EMCallManager on the main thread.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {
    enum CallState { IDLE, CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED }

    enum CallError { ERROR_NONE, REJECTED, ERROR_BUSY, ERROR_NORESPONSE, ERROR_UNAVAILABLE, ERROR_TRANSPORT }

    void onCallStateChanged(CallState callState, CallError error);
}
