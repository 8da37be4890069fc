/*
 * Singleton that sends a text message through the ClientSocket of the current ConnectManager.
 */
package com.didi.daijia.tcp.message;

import com.didi.daijia.tcp.connect.ConnectManager;
import com.didi.ph.foundation.log.PLog;

public class MessageSender {

    private static final String TAG = "XMessageSender";

    private static MessageSender instance;

    public static synchronized MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    private MessageSender() {
    }

    public boolean sendMessage(String msg) {
        PLog.info(TAG, "MessageSender sendMessage : " + msg);
        // This getInstance call creates a ConnectManager if none exists or close() has cleared it,
        // and the socket's boolean result is returned unchanged.
        return ConnectManager.getInstance().getClientSocket().sendMessage(msg);
    }
}
