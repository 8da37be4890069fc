/*
 * Keeps one process-wide instance that, after init, holds the system ConnectivityManager and
 * registers a default-network callback, which passes onAvailable and onLost on to every registered
 * listener. isNetworkAvailable asks the system afresh on each call and does not use the callback's
 * events. onDestroy unregisters the callback, drops the manager and clears the listeners, after
 * which init can register again.
 */
package com.didichuxing.tracklib.cache.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Watches connectivity and tells the listeners (the retry manager) when the network comes and
 * goes.
 */
public class NetworkManager implements INetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    /**
     * Copy-on-write, so the callback thread can iterate while other threads add or remove
     * listeners without a ConcurrentModificationException; a listener added twice is held, and
     * notified, once.
     */
    private final Set<NetworkStateListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Null before init and after onDestroy; init and onDestroy test it to decide whether the
     * callback is registered.
     */
    private ConnectivityManager connectivityManager;

    /**
     * A single instance, so onDestroy unregisters the very object that init registered.
     */
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            for (NetworkStateListener listener : listeners) {
                listener.onNetworkConnected();
            }
        }

        @Override
        public void onLost(Network network) {
            for (NetworkStateListener listener : listeners) {
                listener.onNetworkDisconnected();
            }
        }
    };

    public static INetworkManager getInstance() {
        return INSTANCE;
    }

    private NetworkManager() {
    }

    @Override
    public void addNetworkStateListener(NetworkStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeNetworkStateListener(NetworkStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * True before init, so that nothing is held back for want of a connectivity service.
     */
    @Override
    public boolean isNetworkAvailable() {
        if (connectivityManager == null) {
            return true;
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        // NET_CAPABILITY_INTERNET means the network claims internet access; it does not require
        // the connection to be validated.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    @Override
    public synchronized void init(Context context) {
        // ConnectivityManager throws if the same callback is registered twice, so repeat calls
        // return here.
        if (connectivityManager != null) {
            return;
        }
        // The application context keeps the singleton from holding on to an Activity.
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            connectivityManager.registerDefaultNetworkCallback(callback);
        }
    }

    @Override
    public synchronized void onDestroy() {
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(callback);
            connectivityManager = null;
        }
        listeners.clear();
    }
}
