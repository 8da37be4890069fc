/*
 * Process-wide fan-out of connection events to registered ConnectListeners. Each notify method
 * calls every listener on the caller's thread while holding the lock, so registration changes from
 * other threads wait until a notification finishes.
 */
package com.didi.daijia.tcp.connect;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionDispatcher {

    private static ConnectionDispatcher instance;

    public static synchronized ConnectionDispatcher getInstance() {
        if (instance == null) {
            instance = new ConnectionDispatcher();
        }
        return instance;
    }

    /**
     * Copy-on-write iteration works on a snapshot, so a listener that adds or removes listeners
     * during a callback does not change the current loop. The lock is reentrant, so such calls
     * from the same thread do not block.
     */
    private List<ConnectListener> listeners = new CopyOnWriteArrayList<>();
    private Object lock = new Object();

    private ConnectionDispatcher() {
    }

    public void notifyConnecting() {
        synchronized (lock) {
            for (ConnectListener l : listeners) {
                l.onConnecting();
            }
        }
    }

    public void notifyConnected() {
        synchronized (lock) {
            for (ConnectListener l : listeners) {
                l.onConnected();
            }
        }
    }

    public void fail() {
        synchronized (lock) {
            for (ConnectListener l : listeners) {
                l.fail();
            }
        }
    }

    public void close() {
        synchronized (lock) {
            for (ConnectListener l : listeners) {
                l.close();
            }
        }
    }

    /**
     * Duplicates are ignored, so a listener is notified once per event.
     */
    public void addListener(ConnectListener listener) {
        synchronized (lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ConnectListener listener) {
        synchronized (lock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

}
