/*
 * Singleton that tracks whether the device is connected. init registers one receiver for
 * connectivity broadcasts, and each broadcast re-reads the state through NetworkUtil.
 * setNetworkConnected tells the listeners only when the value changes. Listeners are kept in a
 * copy-on-write list, so one can be added or removed while a notification is looping.
 */
package com.didiglobal.express.driver.networkstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

import com.didiglobal.express.driver.util.NetworkUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络连接状态：监听系统连接变化，状态变化时通知各 NetworkStateListener
 */
public class NetworkStateManager {

    private static final NetworkStateManager INSTANCE = new NetworkStateManager();

    private final CopyOnWriteArrayList<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile because it is read and written outside the lock that guards init; it is true until
     * init seeds it.
     */
    private volatile boolean networkConnected = true;
    private Context appContext;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNetworkConnected(isNetworkConnected(context));
        }
    };

    public static NetworkStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * 注册一次系统连接变化广播；之前添加的监听保留
     */
    public synchronized void init(Context context) {
        // A second init returns at once, so the receiver is registered only once.
        if (appContext != null) {
            return;
        }
        // Falls back to the given context when it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Seeded without notifying, so the first broadcast notifies only if it differs from this
        // reading.
        networkConnected = isNetworkConnected(appContext);
        ContextCompat.registerReceiver(appContext, receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public boolean isNetworkConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    /**
     * 记录新的连接状态；与上次不同时通知所有监听
     */
    public void setNetworkConnected(boolean connected) {
        // The same value twice in a row, for example two broadcasts that both read connected,
        // notifies nobody.
        if (networkConnected == connected) {
            return;
        }
        networkConnected = connected;
        for (NetworkStateListener listener : listeners) {
            listener.onNetworkStateChanged(connected);
        }
    }

    public void addListener(NetworkStateListener listener) {
        // A null or already added listener is ignored, so each listener hears a change once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
    }
}
