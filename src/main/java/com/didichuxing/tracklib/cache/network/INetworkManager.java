/*
 * Contract for a component that reports whether the network is usable and tells registered
 * listeners when connectivity is gained or lost.
 */
package com.didichuxing.tracklib.cache.network;

import android.content.Context;

public interface INetworkManager {

    void addNetworkStateListener(NetworkStateListener listener);

    void removeNetworkStateListener(NetworkStateListener listener);

    boolean isNetworkAvailable();

    void init(Context context);

    void onDestroy();

    interface NetworkStateListener {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }

}
