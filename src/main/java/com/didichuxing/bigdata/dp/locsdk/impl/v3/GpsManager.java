/*
 * Wraps the system GPS provider. Registration with LocationManager is held only while at least one
 * GPS listener is attached, a context is set and location permission is granted, and refreshState
 * enforces this after every listener change. Each fix is wrapped, stored as the last location and
 * passed to every GPS listener on the looper of the SDK's main thread. On Android N and later, a
 * GNSS status callback keeps the satellite counts and mean signal strength in volatile fields read
 * by the getters. Extend-info listeners are told when registration ends; before init there is no
 * location manager, so register and unregister do nothing.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The system GPS: fixes (with the satellites of the last status) go to the GPS listeners and to
 * the location listeners of the SDK. Runs on the SDK's main thread.
 */
public class GpsManager {

    public interface GPSListener {
        void onLocationChanged(OSLocationWrapper locationWrapper);
    }

    public interface GpsExtendInfoListener {
        void onExtendInfo(String jsonInfo, long elapsedRealtime);

        void onExtendInfoStopped();
    }

    public static final GpsManager INSTANCE = new GpsManager();

    public Context context;
    public LocationManager locationManager;
    public final CopyOnWriteArrayList<GPSListener> gpsListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<GpsExtendInfoListener> extendInfoListeners = new CopyOnWriteArrayList<>();
    public volatile OSLocationWrapper lastLocation;
    public volatile int satelliteCount;
    public volatile int validSatelliteCount;
    public volatile int fixSatelliteNum;
    public volatile float signalLevel;
    /**
     * True only after register succeeded; refreshState compares it with the wanted state so
     * registration is not repeated.
     */
    public volatile boolean registered;
    public GnssStatus.Callback gnssCallback;

    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            OSLocationWrapper wrapper = new OSLocationWrapper(location);
            // Stored before the fan-out, so listeners reading getLastLocation see this fix.
            lastLocation = wrapper;
            for (GPSListener listener : gpsListeners) {
                listener.onLocationChanged(wrapper);
            }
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

    public static GpsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        }
        // Runs on every call, so a later init after permission was granted can register listeners
        // added earlier.
        refreshState();
    }

    /**
     * Registers for GPS while any listener wants it and permission is granted; unregisters
     * otherwise.
     */
    public synchronized void refreshState() {
        // Before init the context is null, so nothing is registered even if listeners exist.
        boolean want = !gpsListeners.isEmpty() && context != null && Utils.hasLocationPermission(context);
        if (want && !registered) {
            register();
        } else if (!want && registered) {
            unregister();
        }
    }

    /**
     * Re-registers with the current minimum interval.
     */
    public synchronized void refreshInterval() {
        // Only a registered manager is restarted, so a changed Config.sLocListenMinInterval takes
        // effect at once; otherwise it is read at the next register.
        if (registered) {
            unregister();
            register();
        }
    }

    @SuppressLint("MissingPermission")
    public final void register() {
        if (locationManager == null) {
            return;
        }
        try {
            ThreadDispatcher dispatcher = ThreadDispatcher.getInstance();
            // Callbacks run on the SDK main thread's looper; getInstance starts that thread, and
            // the main looper is used only if it has no thread.
            Looper looper = dispatcher.thread != null ? dispatcher.thread.getLooper() : Looper.getMainLooper();
            // Minimum distance 0, so only the time interval limits fixes.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Config.sLocListenMinInterval, 0, locationListener, looper);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                gnssCallback = new GnssStatus.Callback() {
                    @Override
                    public void onSatelliteStatusChanged(GnssStatus status) {
                        int count = status.getSatelliteCount();
                        int used = 0;
                        float cnr = 0;
                        for (int i = 0; i < count; i++) {
                            // Only satellites used in the fix count. For example, two used
                            // satellites with carrier-to-noise 30 and 40 dB-Hz give
                            // validSatelliteCount 2 and signalLevel 35.
                            if (status.usedInFix(i)) {
                                used++;
                                cnr += status.getCn0DbHz(i);
                            }
                        }
                        satelliteCount = count;
                        validSatelliteCount = used;
                        fixSatelliteNum = used;
                        // With no satellite in the fix the level is 0, avoiding a division by
                        // zero.
                        signalLevel = used == 0 ? 0 : cnr / used;
                    }
                };
                locationManager.registerGnssStatusCallback(gnssCallback, new Handler(looper));
            }
            // Not reached when a call above throws, so registered stays false and a later
            // refreshState tries again.
            registered = true;
        } catch (SecurityException | IllegalArgumentException e) {
            LogHelper.logBamai("gps register failed: " + e);
        }
    }

    public final void unregister() {
        if (locationManager == null) {
            return;
        }
        locationManager.removeUpdates(locationListener);
        if (gnssCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locationManager.unregisterGnssStatusCallback(gnssCallback);
        }
        // Cleared so the next unregister skips the GNSS step unless register made a new callback.
        gnssCallback = null;
        registered = false;
        // Each extend-info listener learns that GPS data stopped whenever registration ends.
        for (GpsExtendInfoListener listener : extendInfoListeners) {
            listener.onExtendInfoStopped();
        }
    }

    public void addGpsListener(GPSListener listener) {
        if (listener != null && !gpsListeners.contains(listener)) {
            gpsListeners.add(listener);
        }
        // Adding the first listener registers GPS, given a context and permission.
        refreshState();
    }

    public void removeGpsListener(GPSListener listener) {
        gpsListeners.remove(listener);
        // Removing the last listener unregisters GPS.
        refreshState();
    }

    public void addGpsExtendInfoListener(GpsExtendInfoListener listener) {
        if (listener != null && !extendInfoListeners.contains(listener)) {
            extendInfoListeners.add(listener);
        }
    }

    public void removeGpsExtendInfoListener(GpsExtendInfoListener listener) {
        extendInfoListeners.remove(listener);
    }

    public OSLocationWrapper getLastLocation() {
        return lastLocation;
    }

    /**
     * Returns the same field as getLastLocation.
     */
    public OSLocationWrapper getLastGpsLocation() {
        return lastLocation;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    /**
     * Same count as getSatelliteCount: every satellite in the last status, used in the fix or not.
     */
    public int getSatelliteNum() {
        return satelliteCount;
    }

    public int getValidSatelliteCount() {
        return validSatelliteCount;
    }

    /**
     * Same value as getValidSatelliteCount: the satellites used in the last fix.
     */
    public int getFixSatelliteNum() {
        return fixSatelliteNum;
    }

    public float getSignalLevel() {
        return signalLevel;
    }
}
