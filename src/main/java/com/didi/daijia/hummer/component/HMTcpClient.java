/*
 * Exposes the TCP connection to script as the TcpClient component. Commands go straight to the
 * ConnectManager and MessageSender singletons, and getConnectState turns the manager's flags into
 * the codes 1, 0, -1 and -2. The register methods wrap a JSCallback in a ConnectListener or
 * MessageListener, add it to the dispatcher or TcpManager, and store it in a per-instance map
 * keyed by callback.Dx(). The matching unregister call looks the wrapper up by that same key to
 * remove it.
 */
package com.didi.daijia.hummer.component;

import com.didi.daijia.tcp.TcpManager;
import com.didi.daijia.tcp.connect.ConnectListener;
import com.didi.daijia.tcp.connect.ConnectManager;
import com.didi.daijia.tcp.connect.ConnectionDispatcher;
import com.didi.daijia.tcp.message.MessageListener;
import com.didi.daijia.tcp.message.MessageSender;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;

import java.util.HashMap;
import java.util.Map;

@Component("TcpClient")
public class HMTcpClient {

    //connect state
    private static final int CONNECTING = 0, SUCCESS = 1, FAIL = -1,CLOSE = -2;

    /**
     * The maps belong to one component instance, so a listener registered through one instance can
     * only be found and removed through that same instance.
     */
    private Map<Long, MessageListener> messageListenerMap = new HashMap<>();
    private Map<Long, ConnectListener> connectListenerMap = new HashMap<>();

    @JsMethod("sendMessage")
    public boolean sendMessage(String message) {
        // Returns whatever MessageSender reports for this message, unchanged.
        return MessageSender.getInstance().sendMessage(message);
    }

    @JsMethod("connect")
    public void connect() {
        ConnectManager.getInstance().connect();
    }

    @JsMethod("reConnect")
    public void reConnect() {
        ConnectManager.getInstance().reConnect();
    }

    @JsMethod("close")
    public void close() {
        ConnectManager.getInstance().close();
    }

    @JsMethod("getConnectState")
    public int getConnectState() {
        // Flags are checked in this order: connected beats connecting, and connecting beats
        // failed. When none holds, the state is reported as CLOSE, -2.
        if (ConnectManager.getInstance().isConnected()) {
            return SUCCESS;

        } else if (ConnectManager.getInstance().isConnecting()) {
            return CONNECTING;

        } else if (ConnectManager.getInstance().isFailed()) {
            return FAIL;

        } else {
            return CLOSE;
        }
    }

    @JsMethod("registerConnectListener")
    public void registerConnectListener(final JSCallback callback) {
        if (callback == null) {
            return;
        }

        // Each listener event sends the same code getConnectState would report, so script can
        // handle both with one set of values.
        ConnectListener connectListener = new ConnectListener() {
            @Override
            public void onConnecting() {
                callback.F(CONNECTING);
            }

            @Override
            public void onConnected() {
                callback.F(SUCCESS);
            }

            @Override
            public void fail() {
                callback.F(FAIL);
            }

            @Override
            public void close() {
                callback.F(CLOSE);
            }
        };
        // The listener is added through ConnectionDispatcher, while unregisterConnectListener
        // removes it through TcpManager.removeConnectListener.
        ConnectionDispatcher.getInstance().addListener(connectListener);
        // A second callback with the same callback.Dx() key replaces the stored entry, and the
        // earlier listener is not removed from the dispatcher here.
        connectListenerMap.put(callback.Dx(), connectListener);
    }

    @JsMethod("unregisterConnectListener")
    public void unregisterConnectListener(final JSCallback callback) {
        if (callback == null) {
            return;
        }

        // The callback is released first and only then read for its key. Release happens even when
        // nothing is stored under that key.
        callback.release();
        if (connectListenerMap.containsKey(callback.Dx())) {
            // The wrapper is removed from TcpManager before its map entry is dropped, because the
            // map entry is the only reference this instance holds.
            TcpManager.removeConnectListener(connectListenerMap.get(callback.Dx()));
            connectListenerMap.remove(callback.Dx());
        }
    }

    @JsMethod("registerMessageListener")
    public void registerMessageListener(final JSCallback callback) {
        if (callback == null) {
            return;
        }

        MessageListener messageListener = new MessageListener() {
            @Override
            public void push(Object message) {
                // Each pushed message is passed to script as received, with no conversion.
                callback.F(message);
            }
        };

        TcpManager.addMessageListener(messageListener);
        // As with connect listeners, a repeated callback.Dx() key replaces the map entry, and the
        // earlier listener remains added to TcpManager.
        messageListenerMap.put(callback.Dx(), messageListener);
    }

    @JsMethod("unregisterMessageListener")
    public void unregisterMessageListener(final JSCallback callback) {
        if (callback == null) {
            return;
        }

        callback.release();
        if (messageListenerMap.containsKey(callback.Dx())) {
            TcpManager.removeMessageListener(messageListenerMap.get(callback.Dx()));
            messageListenerMap.remove(callback.Dx());
        }
    }
}
