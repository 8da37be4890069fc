/*
 * Singleton that keeps the last Location passed to set, together with the caller-supplied stack
 * trace and the time of the call. isExpired reports whether that snapshot is more than 30 seconds
 * old.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;

import androidx.annotation.Nullable;

public class DIDILocFraudCheckHelper {
    public Location location;
    public long timestamp;

    public static final long UPDATE_DETAL_TIME = 30 * 1000L; //30s

    public StackTraceElement[] stackTrace;

    private DIDILocFraudCheckHelper() {
    }

    public static class SingletonHolder {
        public static final DIDILocFraudCheckHelper instance = new DIDILocFraudCheckHelper();
    }

    public static DIDILocFraudCheckHelper getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isExpired() {
        long time = System.currentTimeMillis();
        // The comparison is strictly greater: a set at time t is still fresh at t+30000 ms and
        // expired at t+30001 ms. Before any set, timestamp is 0, so this returns true.
        return time - timestamp > UPDATE_DETAL_TIME;
    }

    public @Nullable
    Location getLocation() {
        return location;
    }

    public @Nullable
    StackTraceElement[] getStackTrace() {
        return stackTrace;
    }

    public void set(StackTraceElement[] stackTrace, Location location) {
        this.stackTrace = stackTrace;
        this.location = location;
        this.timestamp = System.currentTimeMillis();
    }
}
