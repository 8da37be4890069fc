package com.weltetor.loc.transfer.adapter;

import android.content.Context;

/**
 * Tells the location SDK whether this device talks to a driver recorder (the Bluetooth peer).
 */
public interface IBTServiceInfoProvider {

    boolean useDriverRecorderService(Context context);
}
