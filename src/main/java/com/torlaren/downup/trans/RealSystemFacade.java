/*
 * Answers the transfer code's questions about the system from the device's ConnectivityManager,
 * and starts threads directly.
 */
package com.torlaren.downup.trans;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * SystemFacade over ConnectivityManager; threads are started as they are.
 */
public class RealSystemFacade implements SystemFacade {

    private final Context mContext;

    public RealSystemFacade(Context context) {
        mContext = context;
    }

    /**
     * Returns null when there is no context, no connectivity service or no active network; callers
     * treat null as offline.
     */
    private NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @Override
    public Integer getActiveNetworkType() {
        NetworkInfo info = activeNetwork(mContext);
        // A network that exists but is not connected counts as none, so the caller gets null.
        if (info == null || !info.isConnected()) {
            return null;
        }
        return info.getType();
    }

    @Override
    public boolean isNetworkRoaming(Context context) {
        NetworkInfo info = activeNetwork(context != null ? context : mContext);
        // Reports roaming only on a mobile network, and any other type gives false; a null context
        // falls back to the one given at construction.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && info.isRoaming();
    }

    @Override
    public void startThread(Thread thread) {
        if (thread != null) {
            thread.start();
        }
    }
}
