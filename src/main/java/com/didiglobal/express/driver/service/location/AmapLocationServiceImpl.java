package com.didiglobal.express.driver.service.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.didi.hummerx.comp.lib.baidu.location.LatLng;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.driver.framework.DriverApplication;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's LocationServiceProvider on the AMap location client of LocationClientFactory: each fix
 * goes to the AMap listeners as is and, when it has no error, to the LocationListeners.
 */
@ServiceProvider(LocationServiceProvider.class)
public class AmapLocationServiceImpl implements LocationServiceProvider {
    private final CopyOnWriteArrayList<LocationListener> locationListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<CustomAmapLocationListener> amapListeners = new CopyOnWriteArrayList<>();
    private final AMapLocationClientOption option = new AMapLocationClientOption();
    /**
     * Taken from the factory on first use and dropped by destroy, so the next use gets a new one.
     */
    private AMapLocationClient client;

    private final AMapLocationListener amapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            for (CustomAmapLocationListener listener : amapListeners) {
                if (aMapLocation == null) {
                    listener.error();
                } else {
                    listener.onLocationChanged(aMapLocation);
                }
            }
            if (aMapLocation == null) {
                return;
            }
            for (LocationListener listener : locationListeners) {
                if (aMapLocation.getErrorCode() == 0) {
                    listener.onLocation(toLocation(aMapLocation));
                } else {
                    listener.onLocationError(aMapLocation.getErrorCode(), 0, aMapLocation.getErrorInfo());
                }
            }
        }
    };

    private synchronized AMapLocationClient client() {
        if (client == null) {
            client = LocationClientFactory.getClient(DriverApplication.getInstance());
            client.setLocationOption(option);
            client.setLocationListener(amapLocationListener);
        }
        return client;
    }

    private static Location toLocation(AMapLocation aMapLocation) {
        Location location = new Location();
        location.accuracy = aMapLocation.getAccuracy();
        location.altitude = aMapLocation.getAltitude();
        location.bearing = aMapLocation.getBearing();
        location.elapsedTime = aMapLocation.getElapsedRealtimeNanos() / 1000000;
        location.latitude = aMapLocation.getLatitude();
        location.longitude = aMapLocation.getLongitude();
        location.speed = aMapLocation.getSpeed();
        location.time = aMapLocation.getTime();
        location.provider = aMapLocation.getProvider();
        return location;
    }

    /**
     * Adding an AMap listener starts locating, as the map screens take their fixes this way only.
     */
    @Override
    public void addCustomAmapListener(CustomAmapLocationListener customAmapLocationListener) {
        amapListeners.addIfAbsent(customAmapLocationListener);
        start();
    }

    @Override
    public void addLocationListener(LocationListener locationListener) {
        locationListeners.addIfAbsent(locationListener);
    }

    @Override
    public void removeLocationListener(LocationListener locationListener) {
        locationListeners.remove(locationListener);
    }

    @Override
    public LatLng getLatLng() {
        Location location = getLastLocation();
        return location == null ? null : new LatLng(location.latitude, location.longitude,
                com.didi.hummerx.comp.lib.baidu.location.CoordinateType.GCJ_02);
    }

    @Override
    public Location getLastLocation() {
        AMapLocation last = client().getLastKnownLocation();
        return last == null ? null : toLocation(last);
    }

    @Override
    public double getLatitude() {
        Location location = getLastLocation();
        return location == null ? 0.0d : location.latitude;
    }

    @Override
    public double getLongitude() {
        Location location = getLastLocation();
        return location == null ? 0.0d : location.longitude;
    }

    @Override
    public boolean isLocating() {
        return isStarted();
    }

    @Override
    public synchronized boolean isStarted() {
        return client != null && client.isStarted();
    }

    @Override
    public synchronized void setInterval(int interval) {
        option.setInterval(interval);
        if (client != null) {
            client.setLocationOption(option);
        }
    }

    @Override
    public void start() {
        client().startLocation();
    }

    @Override
    public synchronized void stop() {
        if (client != null) {
            client.stopLocation();
        }
    }

    /**
     * Stops locating, drops every listener and the shared client.
     */
    @Override
    public synchronized void destroy() {
        amapListeners.clear();
        locationListeners.clear();
        if (client != null) {
            client = null;
            LocationClientFactory.destory();
        }
    }

    @Override
    public CoordinateType getCoordinateType() {
        return CoordinateType.GCJ_02;
    }
}
