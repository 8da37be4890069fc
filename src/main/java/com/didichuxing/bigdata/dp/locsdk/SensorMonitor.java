/*
 * Tracks whether the GPS or network location provider is switched on, normally through one shared
 * instance from getInstance. start reads the providers once and then registers a receiver for
 * provider-change broadcasts that reads them again on each broadcast. stop unregisters that
 * receiver. While the monitor is not started, isLocationEnabled reads the providers on every call
 * instead of using the cached flag.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * Watches whether location is switched on in the system settings.
 */
public class SensorMonitor {
    public static volatile SensorMonitor instance;

    public final Context context;
    public volatile boolean started;
    /**
     * Starts as true, but start and isLocationEnabled overwrite it before the getter returns it.
     */
    public volatile boolean locationEnabled = true;
    public BroadcastReceiver receiver;

    public SensorMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SensorMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (SensorMonitor.class) {
                if (instance == null) {
                    instance = new SensorMonitor(context);
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // The providers are read once before the receiver is registered, so the flag is current
        // even if no broadcast ever arrives.
        refresh();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                refresh();
            }
        };
        context.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        try {
            // Any RuntimeException from unregistering is swallowed, so the started flag and the
            // receiver are still cleared.
            context.unregisterReceiver(receiver);
        } catch (RuntimeException ignored) {
        }
        receiver = null;
    }

    public final void refresh() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationEnabled = lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public boolean isLocationEnabled() {
        if (!started) {
            refresh();
        }
        return locationEnabled;
    }
}
