/*
 * Singleton entry point from the network handler: it logs each message with whether it arrived on
 * the Android main thread, then passes it to MessageDispatcher, while exceptions are only logged.
 */
package com.didi.daijia.tcp.message;

import android.os.Looper;

import com.didi.ph.foundation.log.PLog;

public class MessageReceiver {

    private static final String TAG = "XMessageReceiver";

    private static MessageReceiver instance;

    public static synchronized MessageReceiver getInstance() {
        if (instance == null) {
            instance = new MessageReceiver();
        }
        return instance;
    }

    private MessageReceiver() {
    }

    public boolean isMainThread() {
        // Only a thread running the main Looper matches, and a thread without a Looper gets null
        // here.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public void onMessage(Object message) {
        PLog.debug(TAG, "channelRead msg " + message + "isMainThread " + isMainThread());
        MessageDispatcher.getInstance().dispatch(message);
    }

    public void onException(Throwable cause) {
        PLog.errorWithThrowable(TAG, "exceptionCaught = " + cause.getMessage(), cause);
    }
}
