// Stand-in for the Easemob IM SDK: connection to the IM server (in-process here), called on the
// main thread when the current user logs in or the connection drops (EMRemote.disconnect()).
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
