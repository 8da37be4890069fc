// Stand-in for the maker's push SDK (com.didi.sdk.push.manager): push listeners and sending over
// the long connection. The push server is absent, so the connection never comes up: a message
// sent is answered at once with a failure (retCode -1, not connected) and no push arrives.
package com.didi.sdk.push.manager;

import com.didi.sdk.push.PushClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DPushManager {
    public static final int RET_NOT_CONNECTED = -1;

    private static final DPushManager INSTANCE = new DPushManager();

    private final List<DPushLisenter> pushListeners = new CopyOnWriteArrayList<>();
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    private DPushManager() {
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
        if (callback == null) {
            return;
        }
        DPushCallbackInfo info = new DPushCallbackInfo();
        info.msgType = type;
        info.retCode = isConnected() ? 0 : RET_NOT_CONNECTED;
        callback.onCallback(info);
    }

    public interface DPushCallback {
        void onCallback(DPushCallbackInfo info);
    }

    public static class DPushCallbackInfo {
        public int msgType;
        public int retCode;
    }
}
