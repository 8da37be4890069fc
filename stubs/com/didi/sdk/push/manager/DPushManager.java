// Stand-in for the maker's push SDK (com.didi.sdk.push.manager): push listeners and sending over
// the long connection (PushClient). A received message goes to the listeners whose topic is its
// type; each connection's outcome goes to the reconnection listeners; a message sent is answered
// with retCode 0 once written, or -1 while not connected.
package com.didi.sdk.push.manager;

import com.didi.sdk.push.PushClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DPushManager {
    private static final DPushManager INSTANCE = new DPushManager();

    private final List<DPushLisenter> pushListeners = new CopyOnWriteArrayList<>();
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    private DPushManager() {
        PushClient.getClient().registerConnectionListener(result -> {
            for (ConnectionListener listener : connectionListeners) {
                listener.onConnection(new Result(result.getRetCode(), 0, null));
            }
        });
        PushClient.getClient().registerReceiveListener(response -> {
            for (DPushLisenter listener : pushListeners) {
                if (String.valueOf(response.pushMsg.type).equals(listener.topic())) {
                    listener.pushBody(new DPushBody(response.pushMsg.payload.toByteArray()));
                }
            }
        });
    }

    public static DPushManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return PushClient.getClient().isConnected();
    }

    public void registerPush(DPushLisenter listener) {
        if (listener != null && !pushListeners.contains(listener)) {
            pushListeners.add(listener);
        }
    }

    public void registerReconnectionListener(ConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /** Sends {@code data} as message {@code type}; the callback gets the outcome. */
    public void sendPushMessage(int type, byte[] data, byte[] routePayload, DPushCallback callback) {
        PushClient.getClient().send(type, data, retCode -> {
            if (callback != null) {
                DPushCallbackInfo info = new DPushCallbackInfo();
                info.msgType = type;
                info.retCode = retCode;
                callback.onCallback(info);
            }
        });
    }

    public interface DPushCallback {
        void onCallback(DPushCallbackInfo info);
    }

    public static class DPushCallbackInfo {
        public int msgType;
        public int retCode;
    }
}
