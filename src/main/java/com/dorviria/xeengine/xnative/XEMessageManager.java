package com.dorviria.xeengine.xnative;

/**
 * Messages between the engine's scripts and the app.
 */
public final class XEMessageManager {
    public interface IMessageSendListener {
        void onMessageSend(String messageJsonData);
    }
}
