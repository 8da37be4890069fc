// Stand-in for the maker's push SDK (com.didi.sdk.push): the long-connection client. The push
// server is the maker's and absent, so the client never connects: isConnected() stays false and
// no connection result is ever reported. It keeps the listeners and the address it was given.
package com.didi.sdk.push;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushClient {
    private static final PushClient CLIENT = new PushClient();

    private final List<PushConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String connectIp = "";
    private volatile int connectPort;
    private volatile boolean started;

    private PushClient() {
    }

    public static PushClient getClient() {
        return CLIENT;
    }

    public boolean isConnected() {
        return false;
    }

    public void registerConnectionListener(PushConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public String getConnectIp() {
        return connectIp;
    }

    public int getConnectPort() {
        return connectPort;
    }

    /** Sets the address the client would connect to (from the push data generator). */
    public void setAddress(String ip, int port) {
        connectIp = ip == null ? "" : ip;
        connectPort = port;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }
}
