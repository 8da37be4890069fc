/*
 * Pairs an Android Location with the wall-clock and elapsed-realtime moments it was received;
 * DIDILocation's loaders copy these into localTime and elapsedRealtime.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;
import android.os.SystemClock;

/**
 * An Android fix with the local times at which it arrived.
 */
public class OSLocationWrapper {
    public final Location location;
    public final long localTime;
    public final long elapsedRealtime;

    /**
     * Stamps the current times, so the times recorded are those of construction, not of the fix.
     */
    public OSLocationWrapper(Location location) {
        this(location, System.currentTimeMillis(), SystemClock.elapsedRealtime());
    }

    public OSLocationWrapper(Location location, long localTime, long elapsedRealtime) {
        // location may be null; the DIDILocation loaders return null for such a wrapper.
        this.location = location;
        this.localTime = localTime;
        this.elapsedRealtime = elapsedRealtime;
    }

    public Location getLocation() {
        return location;
    }

    public long getLocalTime() {
        return localTime;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }
}
