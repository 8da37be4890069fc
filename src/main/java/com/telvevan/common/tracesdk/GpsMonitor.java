package com.telvevan.common.tracesdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Hands GPS updates to the trace SDK's listeners.
 */
public final class GpsMonitor {

    private static final long MIN_TIME_MS = 1000L;

    private static volatile GpsMonitor instance;

    private final LocationManager locationManager;

    private GpsMonitor(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The monitor. */
    public static GpsMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (GpsMonitor.class) {
                if (instance == null) {
                    instance = new GpsMonitor(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /** Starts GPS updates to the listener; without location permission nothing happens. */
    @SuppressLint("MissingPermission")
    public void requestUpdates(LocationListener listener) {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0f, listener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            LogHelper.log("gps updates not started: " + e.getMessage());
        }
    }

    /** Stops the listener's updates. */
    public void removeUpdates(LocationListener listener) {
        try {
            locationManager.removeUpdates(listener);
        } catch (RuntimeException e) {
            LogHelper.log("gps updates not removed: " + e.getMessage());
        }
    }
}
