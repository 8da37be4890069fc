/*
 * Process-wide fan-out of received messages to the registered MessageListeners, called in the
 * order they were added.
 */
package com.didi.daijia.tcp.message;

import com.didi.ph.foundation.log.PLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageDispatcher {

    private static final String TAG = "MessageDispatcher";

    private static MessageDispatcher instance;

    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /**
     * Listeners are kept unique by equals, so adding the same listener twice has no effect.
     */
    private List<MessageListener> mMessageListeners = new CopyOnWriteArrayList<>();

    private Object lock = new Object();

    private MessageDispatcher() {
    }

    public void dispatch(Object message) {
        // Holding the lock during delivery makes addListener and removeListener calls from other
        // threads wait until every listener has seen the message.
        synchronized (lock) {
            for (MessageListener listener : mMessageListeners) {
                if (listener != null) {
                    try {
                        listener.push(message);
                    } catch (Exception e) {
                        PLog.errorWithThrowable(TAG, "dispatchMessage push message error.", e);
                    }
                }
            }
        }
    }

    public void addListener(MessageListener listener) {
        synchronized (lock) {
            if (!mMessageListeners.contains(listener)) {
                mMessageListeners.add(listener);
            }
        }
    }

    public void removeListener(MessageListener listener) {
        synchronized (lock) {
            if (mMessageListeners.contains(listener)) {
                mMessageListeners.remove(listener);
            }
        }
    }
}
