package com.torlaren.downup.trans;

import android.content.Context;

/**
 * What a transfer asks of the system: the active network and a way to run its thread.
 * RealSystemFacade answers from the device.
 */
public interface SystemFacade {

    /** The active network's ConnectivityManager type (1 = wifi), or null with no connection. */
    Integer getActiveNetworkType();

    boolean isNetworkRoaming(Context context);

    void startThread(Thread thread);
}
