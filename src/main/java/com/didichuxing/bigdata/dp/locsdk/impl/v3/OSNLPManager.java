/*
 * Listens to the system network-location provider and only stores its latest fix. Nothing is
 * notified; callers read the fix through getLastLocation, either raw or converted to an SDK
 * location. init sets the location manager, and start registers updates on the main looper at most
 * every ten seconds when permission is granted. stop removes them, and started keeps start from
 * registering twice.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;

/**
 * The system network-location provider, kept as a backup of the SDK's own network location.
 */
public class OSNLPManager {
    public static final OSNLPManager INSTANCE = new OSNLPManager();
    /**
     * Minimum time between system updates, ten seconds; distance is not limited.
     */
    public static final long MIN_INTERVAL_MS = 10000L;

    public Context context;
    public LocationManager locationManager;
    public volatile OSLocationWrapper lastLocation;
    public volatile boolean started;

    public final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Overwrites the previous fix; no history is kept.
            lastLocation = new OSLocationWrapper(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static OSNLPManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized void start() {
        // Nothing is registered before init, without permission or when already started.
        if (started || locationManager == null || !Utils.hasLocationPermission(context)) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_INTERVAL_MS, 0, listener, Looper.getMainLooper());
            // Set only when the request did not throw, so a failed start can be retried.
            started = true;
        } catch (SecurityException | IllegalArgumentException e) {
            LogHelper.logBamai("os nlp start failed: " + e);
        }
    }

    public synchronized void stop() {
        if (started && locationManager != null) {
            locationManager.removeUpdates(listener);
        }
        // Cleared even when nothing was registered, as when stop runs before start.
        started = false;
    }

    public OSLocationWrapper getLastLocation() {
        return lastLocation;
    }

    /**
     * The last system network fix as an SDK location in the given coordinate type.
     */
    public DIDILocation getLastLocation(int coordinateType) {
        // Converted on each call, with the result tagged with the nlp trace source.
        return DIDILocation.loadFromSystemLoc(lastLocation, ETraceSource.nlp, coordinateType);
    }
}
