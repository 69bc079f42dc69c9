// Stand-in for the Easemob IM SDK's calls (a media engine cannot run here): the call state
// machine alone. Dialing, answering, rejecting and hanging up move the state and tell the
// registered EMCallStateChangeListeners on the main thread; no audio or video flows. The peer's
// side (answer, reject, busy, no answer, hang up, incoming calls) is driven through EMRemote.
// An incoming call is announced by a broadcast on getIncomingCallBroadcastAction() with the
// extras "from", "to" and "type" ("voice" or "video").
package com.hyphenate.chat;

import android.content.Intent;
import android.text.TextUtils;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    public interface EMCallPushProvider {
        void onRemoteOffline(String to);
    }

    private final EMClient client;
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile EMCallPushProvider pushProvider;
    private CallState state = CallState.IDLE;
    private String peer;
    private boolean video;
    private boolean incoming;
    private boolean frontCamera = true;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public String getIncomingCallBroadcastAction() {
        return (client.getContext() == null ? "" : client.getContext().getPackageName()) + ".action.incomingcall";
    }

    public synchronized CallState getCallState() {
        return state;
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void setPushProvider(EMCallPushProvider provider) {
        this.pushProvider = provider;
    }

    public void makeVoiceCall(String username) throws EMServiceNotReadyException {
        makeCall(username, false);
    }

    public void makeVideoCall(String username, String ext) throws EMServiceNotReadyException {
        makeCall(username, true);
    }

    private synchronized void makeCall(String username, boolean isVideo) throws EMServiceNotReadyException {
        if (!client.isConnected()) throw new EMServiceNotReadyException(EMError.USER_NOT_LOGIN, "not connected to the server");
        if (TextUtils.isEmpty(username)) throw new EMServiceNotReadyException(EMError.INVALID_USER_NAME, "illegal user name");
        if (state != CallState.IDLE) throw new EMServiceNotReadyException(EMError.CALL_BUSY, "a call is in progress");
        peer = username;
        video = isVideo;
        incoming = false;
        change(CallState.CONNECTING, CallError.ERROR_NONE);
        if (EMRemote.isOnline(username)) {
            change(CallState.CONNECTED, CallError.ERROR_NONE); // ringing at the peer
        } else {
            EMCallPushProvider provider = pushProvider;
            if (provider != null) client.post(() -> provider.onRemoteOffline(username));
            else end(CallError.ERROR_UNAVAILABLE);
        }
    }

    public synchronized void answerCall() throws EMNoActiveCallException {
        if (!incoming || state != CallState.CONNECTED) throw new EMNoActiveCallException("no incoming call to answer");
        change(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    public synchronized void rejectCall() throws EMNoActiveCallException {
        if (state == CallState.IDLE) throw new EMNoActiveCallException("no call to reject");
        end(CallError.ERROR_NONE);
    }

    public synchronized void endCall() throws EMNoActiveCallException {
        if (state == CallState.IDLE) throw new EMNoActiveCallException("no call to end");
        end(CallError.ERROR_NONE);
    }

    /** There is no camera behind the stand-in: only the chosen side changes. */
    public synchronized void switchCamera() {
        frontCamera = !frontCamera;
    }

    public synchronized boolean isVideoCall() {
        return video;
    }

    synchronized String currentPeer() {
        return peer;
    }

    synchronized void hangUpOnLogout() {
        if (state != CallState.IDLE) end(CallError.ERROR_NONE);
    }

    /** A peer calls the current user; false when the user is busy or logged out. */
    synchronized boolean incomingCall(String from, boolean isVideo) {
        if (!client.isConnected() || state != CallState.IDLE || client.getContext() == null) return false;
        peer = from;
        video = isVideo;
        incoming = true;
        state = CallState.CONNECTED; // ringing here
        Intent intent = new Intent(getIncomingCallBroadcastAction())
                .setPackage(client.getContext().getPackageName())
                .putExtra("from", from).putExtra("to", client.getCurrentUser())
                .putExtra("type", isVideo ? "video" : "voice");
        client.getContext().sendBroadcast(intent);
        return true;
    }

    synchronized boolean remoteAnswered() {
        if (incoming || state != CallState.CONNECTED) return false;
        change(CallState.ACCEPTED, CallError.ERROR_NONE);
        return true;
    }

    synchronized boolean remoteEnded(CallError error) {
        if (state == CallState.IDLE) return false;
        end(error);
        return true;
    }

    private void end(CallError error) {
        change(CallState.DISCONNECTED, error);
        state = CallState.IDLE;
        peer = null;
    }

    private void change(CallState newState, CallError error) {
        state = newState;
        client.post(() -> {
            for (EMCallStateChangeListener l : listeners) l.onCallStateChanged(newState, error);
        });
    }
}
