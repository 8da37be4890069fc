package com.didiglobal.carrot.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Keeps the connectivity service for the network events Carrot reports.
 */
public class NetworkStateManager {

    public final ConnectivityManager connectivityManager;

    public NetworkStateManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
