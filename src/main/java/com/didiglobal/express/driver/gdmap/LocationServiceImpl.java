/*
 * Wraps the location SDK's client as the app's LocationServiceProvider, registered through the
 * ServiceProvider annotation. startLocation registers an internal callback and starts the client;
 * each fix it receives is cached when plausible, handed to the security tracker, optionally
 * swapped for a mock location, and then pushed to every registered LocationListener. The getters
 * read the client's last known fix on demand, with mock data taking priority and, for latitude and
 * longitude, a cached location as fallback. A null client from the factory is tolerated, because
 * every method that touches it checks for null first.
 */
package com.didiglobal.express.driver.gdmap;

import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.didi.hummerx.comp.lib.baidu.location.CoordinateType;
import com.didi.hummerx.comp.lib.baidu.location.LatLng;
import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didi.hummerx.comp.lib.baidu.location.LocationClientFactory;
import com.didi.hummerx.comp.lib.baidu.location.LocationListener;
import com.didi.hummerx.comp.lib.baidu.location.LocationServiceProvider;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.tracklib.ILocation;
import com.didichuxing.tracklib.SecurityTracker;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.NotificationUtils;
import com.didiglobal.express.driver.utils.TimeUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

@ServiceProvider(LocationServiceProvider.class)
public class LocationServiceImpl implements LocationServiceProvider{
    public static final String TAG = "LocationServiceImpl";
    /**
     * Stays null when the factory had no client, in which case starting does nothing and the
     * getters return null or zero.
     */
    public LocationClient locationClient;

    /**
     * Monitor for listener dispatch and for add and remove, so a listener change waits until a
     * delivery in progress has finished.
     */
    public final Object lock = new Object();

    public LocationServiceImpl() {
        locationClient = LocationClientFactory.getInstance().getClient();
        if (locationClient == null) {
            // A missing client is reported and logged once, here, rather than failing later on
            // each call.
            TraceHelper.reportMapViewFailed("LocationServiceImpl mLocationClient is null", 3);
            LogService.getInstance().infoWithTag(TAG, "mLocationClient is null");
        }
    }

    /**
     * Copy-on-write, so each dispatch loop iterates a snapshot and is not disturbed by changes to
     * the list.
     */
    public final CopyOnWriteArrayList<LocationListener> mLocationListeners = new CopyOnWriteArrayList<>();

    /**
     * Callback registered with the client in startLocation and unregistered in stopLocation; the
     * client calls it for each fix.
     */
    public final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                synchronized (lock) {
                    Location mLocation = LocationConvert.convertToLocation(location);
                    // Only fixes with both coordinates above 0.01 are cached, so a 0.0, 0.0 fix or
                    // any negative coordinate is never stored.
                    if (mLocation.latitude > 0.01 && mLocation.longtitude > 0.01) {
                        LocationCacheHelper.saveLocation(mLocation.latitude, mLocation.longtitude);
                    }
                    // The tracker always receives the raw fix from the SDK, never the mock
                    // location substituted below.
                    reportLocationToTracker(location);
                    // With mock mode on and a mock location available, listeners get the mock
                    // instead of the real fix; the cache and tracker above are not affected.
                    if (MockLocationManager.isMockEnabled()) {
                        Location mockLocation = MockLocationManager.getMockLocation();
                        if (mockLocation != null) {
                            mLocation = mockLocation;
                        }
                    }
                    Iterator<LocationListener> iterator = mLocationListeners.iterator();
                    while (iterator.hasNext()) {
                        LocationListener listener = iterator.next();
                        if (listener == null) {
                            // Removing while iterating is allowed because the iterator works on a
                            // snapshot; remove(null) drops the first null entry, which addListener
                            // lets in.
                            mLocationListeners.remove(listener);
                        } else {
                            listener.onLocationChanged(mLocation);
                        }
                    }
                }
            } else {
                // A null fix is only logged; listeners are not notified.
                LogService.getInstance().errorWithTag(TAG, "定位失败");
            }
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            LogService.getInstance().debugWithTag(TAG, locType + " " + diagnosticType + " " + diagnosticMessage);
        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {

        }

    };

    /**
     * The ILocation adapter reads from the captured BDLocation each time a getter is called
     * instead of copying the values up front.
     */
    public void reportLocationToTracker(final BDLocation location) {
        SecurityTracker.getInstance().onLocationUpdate(new ILocation() {
            @Override
            public double getAccuracy() {
                return location.getRadius();
            }

            @Override
            public float getBearing() {
                return location.getDirection();
            }

            @Override
            public double getLatitude() {
                return location.getLatitude();
            }

            @Override
            public double getLongitude() {
                return location.getLongitude();
            }

            @Override
            public String getProvider() {
                return location.getLocTypeDescription();
            }

            @Override
            public float getSpeed() {
                // Divides by 3.6, which turns km/h into m/s, for example 36 becomes 10.
                return location.getSpeed() / 3.6f;
            }

            @Override
            public long getTimeStamp() {
                // The SDK's time string is turned into a timestamp by TimeUtils.
                return TimeUtils.parseDateTime(location.getTime());
            }
        });

    }

    @Override
    public Location getLocation() {
        // Mock data wins; if mock mode is on but no mock location is set, the real last known fix
        // is used.
        if (MockLocationManager.isMockEnabled()) {
            Location mockLocation = MockLocationManager.getMockLocation();
            if (mockLocation != null) {
                return mockLocation;
            }
        }
        
        if (locationClient == null) {
            return null;
        }
        BDLocation mLastKnownLocation = locationClient.getLastKnownLocation();
        return mLastKnownLocation != null ? LocationConvert.convertToLocation(mLastKnownLocation) : null;
    }

    @Override
    public boolean isReady() {
        // Always reports ready, even when the client is null.
        return true;
    }

    @Override
    public synchronized void requestLocation(int mode) {

    }

    @Override
    public synchronized void startLocation() {
        if (locationClient == null) {
            LogService.getInstance().infoWithTag(TAG, "startLocate mLocationClient is null");
            return;
        }
        try {
            // The callback is registered before start so the first fix is not missed.
            locationClient.registerLocationListener(locationListener);
            locationClient.enableLocInForeground(999998, NotificationUtils.buildForegroundNotification(DriverApplication.getInstance()));
            locationClient.start();
        } catch (Exception e) {
            // Any failure while registering or starting is logged and swallowed, so the caller
            // gets no signal that location did not start.
            LogService.getInstance().infoWithTag(TAG, "startLocate got error " + Log.getStackTraceString(e));
        }
    }

    @Override
    public final boolean isLocating() {
        return locationClient == null ? false : locationClient.isStarted();
    }

    @Override
    public synchronized void stopLocation() {
        if (locationClient == null) {
            LogService.getInstance().infoWithTag(TAG, "stopLocate mLocationClient is null");
            return;
        }
        // Reverses startLocation: stop the client, drop foreground mode, then unregister the
        // callback.
        locationClient.stop();
        locationClient.disableLocInForeground(true);
        locationClient.unRegisterLocationListener(locationListener);
    }

    @Override
    public float getAccuracy() {
        if (locationClient == null) {
            // Zero doubles as the value for no client and for no last known fix.
            return 0;
        }
        BDLocation mLastKnownLocation = locationClient.getLastKnownLocation();
        return mLastKnownLocation != null ? mLastKnownLocation.getRadius() : 0;
    }

    @Override
    public float getBearing() {
        if (locationClient == null) {
            return 0;
        }
        BDLocation mLastKnownLocation = locationClient.getLastKnownLocation();
        return mLastKnownLocation != null ? mLastKnownLocation.getDirection() : 0;
    }

    @Override
    public double getLatitude() {
        // Unlike getLocation, this returns the mock latitude without checking that a mock location
        // exists.
        if (MockLocationManager.isMockEnabled()) {
            return MockLocationManager.getMockLatitude();
        }
        Location location = getLocation();
        if (location != null) {
            return location.latitude;
        }
        // Fallback order is mock, last known fix, cached location, then 0; with no fix and no
        // cache the result is 0.
        LocationCacheHelper.CacheResult cachedLocation = LocationCacheHelper.getDefaultCachedLocation();
        return cachedLocation != null ? cachedLocation.getLatitude() : 0;
    }

    @Override
    public double getLongitude() {
        if (MockLocationManager.isMockEnabled()) {
            return MockLocationManager.getMockLongitude();
        }
        Location location = getLocation();
        if (location != null) {
            return location.longtitude;
        }
        LocationCacheHelper.CacheResult cachedLocation = LocationCacheHelper.getDefaultCachedLocation();
        return cachedLocation != null ? cachedLocation.getLongitude() : 0;
    }

    @Override
    public LatLng getLatLng() {
        if (MockLocationManager.isMockEnabled()) {
            Location mockLocation = MockLocationManager.getMockLocation();
            if (mockLocation != null) {
                // Mock coordinates are labeled GCJ_02 just like real fixes, with no conversion.
                return new LatLng(mockLocation.latitude, mockLocation.longtitude, CoordinateType.GCJ_02);
            }
        }
        
        if (locationClient == null) {
            return null;
        }
        BDLocation mLastKnownLocation = locationClient.getLastKnownLocation();
        return mLastKnownLocation != null ? new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude(), CoordinateType.GCJ_02) : null;
    }

    @Override
    public final void removeListener(LocationListener listener) {
        synchronized (lock) {
            this.mLocationListeners.remove(listener);
        }
    }

    @Override
    public final void addListener(LocationListener listener) {
        synchronized (lock) {
            // Adding the same listener twice keeps both entries, so it is called twice per fix
            // until removed twice.
            this.mLocationListeners.add(listener);
        }
    }

    @Override
    public CoordinateType getCoordinateType() {
        return CoordinateType.GCJ_02;
    }

}
