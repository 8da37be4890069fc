/*
 * Static entry point to the TCP layer. init stores the connection settings in SocketConfig and
 * then obtains the connection manager, message dispatcher and connection dispatcher singletons.
 * Every other method forwards to one of those singletons. Sending, state queries and connect
 * control go to ConnectManager or MessageSender, while listeners are registered with the two
 * dispatchers.
 */
package com.didi.daijia.tcp;

import android.content.Context;

import com.didi.daijia.tcp.base.SocketConfig;
import com.didi.daijia.tcp.connect.ConnectListener;
import com.didi.daijia.tcp.connect.ConnectManager;
import com.didi.daijia.tcp.connect.ConnectionDispatcher;
import com.didi.daijia.tcp.message.MessageDispatcher;
import com.didi.daijia.tcp.message.MessageListener;
import com.didi.daijia.tcp.message.MessageSender;

import java.lang.ref.WeakReference;

public class TcpManager {

    public static void init(final Context context, final String token, final int channelType, final int timeout) {
        // The anonymous config returns the values captured from init's parameters; getContextRef
        // wraps the same context in a new WeakReference on each call.
        SocketConfig.setConfig(new SocketConfig.IConfig() {
            @Override
            public WeakReference<Context> getContextRef() {
                return new WeakReference<>(context);
            }

            @Override
            public int getTimeout() {
                return timeout;
            }

            @Override
            public String getToken() {
                return token;
            }

            @Override
            public int getChannelType() {
                return channelType;
            }
        });
        // Called only so each singleton exists once the config is stored; the returned instances
        // are discarded.
        ConnectManager.getInstance();
        MessageDispatcher.getInstance();
        ConnectionDispatcher.getInstance();
    }

    public static boolean sendMessage(String message) {
        return MessageSender.getInstance().sendMessage(message);
    }

    public static void connect() {
        ConnectManager.getInstance().connect();
    }

    public static void reConnect() {
        ConnectManager.getInstance().reConnect();
    }

    public static void close() {
        ConnectManager.getInstance().close();
    }

    public static boolean isSocketConnected() {
        return ConnectManager.getInstance().isConnected();
    }

    public static boolean isConnecting() {
        return ConnectManager.getInstance().isConnecting();
    }

    /**
     * Availability is the inverse of the connection manager's failed state, so it stays true while
     * a connection is pending or closed without failing.
     */
    public static boolean isAvailable() {
        return !ConnectManager.getInstance().isFailed();
    }

    public static void setReconnectEnabled(boolean available) {
        // The flag is passed on to the connection manager as a network-availability change rather
        // than set directly.
        ConnectManager.getInstance().onNetworkChanged(available);
    }

    /**
     * Connection listeners and message listeners are kept by separate dispatchers, so each kind
     * needs its own add and remove call.
     */
    public static void addConnectListener(ConnectListener listener) {
        ConnectionDispatcher.getInstance().addListener(listener);
    }

    public static void removeConnectListener(ConnectListener listener) {
        ConnectionDispatcher.getInstance().removeListener(listener);
    }

    public static void addMessageListener(MessageListener listener) {
        MessageDispatcher.getInstance().addListener(listener);
    }

    public static void removeMessageListener(MessageListener listener) {
        MessageDispatcher.getInstance().removeListener(listener);
    }
}
