/* Stand-in for the location SDK (outside code that can't be had; the device is the platform's LocationManager): written from its callers. */
package com.baidu.location;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Location client on the platform's LocationManager: start() listens to the GPS (when the option
 * opens it) and network providers and hands each fix to the registered listeners.
 */
public class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private LocationClientOption option = new LocationClientOption();
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;
    private BDLocation lastKnown;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /** The SDK refuses to work before the user agreed to the privacy terms. */
    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("not agree privacyMode, please call setAgreePrivacy(true) first");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers() {
        List<String> list = new ArrayList<>();
        // Only openGps of the option picks the providers here. The location mode, address and
        // Wi-Fi cache settings are not used.
        if (option.openGps) list.add(LocationManager.GPS_PROVIDER);
        list.add(LocationManager.NETWORK_PROVIDER);
        return list;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (started) return;
        started = true;
        LocationManager lm = manager();
        if (lm == null) return;
        // A scanSpan below 1000 is raised to 1000 here, and updates keep coming. In the SDK such a
        // span gives a single fix.
        long interval = Math.max(1000, option.scanSpan);
        for (String provider : providers()) {
            try {
                lm.requestLocationUpdates(provider, interval, 0f, platformListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission or no such provider: that provider gives no fixes.
            }
        }
    }

    public void stop() {
        if (!started) return;
        started = false;
        LocationManager lm = manager();
        if (lm != null) lm.removeUpdates(platformListener);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one fix now: the newest last-known fix of the providers is delivered. */
    @SuppressLint("MissingPermission")
    public int requestLocation() {
        if (!started) return 1;
        Location best = newest();
        if (best != null) deliver(best);
        return 0;
    }

    @SuppressLint("MissingPermission")
    private Location newest() {
        LocationManager lm = manager();
        if (lm == null) return null;
        Location best = null;
        for (String provider : providers()) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException e) {
                // skipped
            }
        }
        return best;
    }

    public BDLocation getLastKnownLocation() {
        if (lastKnown == null) {
            Location l = newest();
            if (l != null) lastKnown = new BDLocation(l, option.coorType);
        }
        return lastKnown;
    }

    private void deliver(Location location) {
        BDLocation bd = new BDLocation(location, option.coorType);
        lastKnown = bd;
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(bd);
        }
    }

    /**
     * Empty in this stub, so no foreground service or notification is started. The SDK keeps
     * locating in the foreground with the given notification, and disableLocInForeground likewise
     * does nothing here.
     */
    public void enableLocInForeground(int id, Notification notification) {
    }

    public void disableLocInForeground(boolean removeNotification) {
    }
}
