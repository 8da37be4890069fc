/*
 * Forwards each location call to one LocationServiceProvider, looked up once through ServiceLoader
 * when an instance is built and usually reached via getInstance. Every method checks provider for
 * null first, so with no provider the getters return null, false or zero and the other calls do
 * nothing.
 */
package com.didi.hummerx.comp.lib.baidu.location;

import com.didichuxing.foundation.spi.ServiceLoader;

public final class LocationService implements LocationServiceProvider {


    public static final LocationService getInstance() {
        return Singleton.instance;
    }


    /**
     * Java initializes this holder on first access to instance, so the provider lookup runs then,
     * once, even across threads.
     */
    public static final class Singleton {
        public static final LocationService instance = new LocationService();
    }

    public final LocationServiceProvider provider;

    public LocationService() {
        // provider is final, so the lookup happens only here and a provider registered later is
        // never seen.
        provider = ServiceLoader.load(LocationServiceProvider.class).get();
    }

    @Override
    public final Location getLocation() {
        return provider != null ? provider.getLocation() : null;
    }

    @Override
    public final boolean isReady() {
        return provider != null && provider.isReady();
    }

    @Override
    public final void requestLocation(int interval) {
        if (provider != null) provider.requestLocation(interval);
    }

    @Override
    public final void stopLocation() {
        if (provider != null) provider.stopLocation();
    }

    @Override
    public final boolean isLocating() {
        return provider != null && provider.isLocating();
    }

    @Override
    public final void startLocation() {
        if (provider != null) provider.startLocation();
    }

    @Override
    public final float getAccuracy() {
        // With a null provider, accuracy, bearing, latitude and longitude all read as zero, like a
        // real zero reading; isReady is then false.
        return provider != null ? provider.getAccuracy() : 0.0f;
    }

    @Override
    public final float getBearing() {
        return provider != null ? provider.getBearing() : 0.0f;
    }

    @Override
    public final double getLatitude() {
        return provider != null ? provider.getLatitude() : 0.0;
    }

    @Override
    public final double getLongitude() {
        return provider != null ? provider.getLongitude() : 0.0;
    }

    @Override
    public final LatLng getLatLng() {
        return provider != null ? provider.getLatLng() : null;
    }

    @Override
    public final void addListener(LocationListener listener) {
        if (provider != null) provider.addListener(listener);
    }

    @Override
    public final void removeListener(LocationListener listener) {
        if (provider != null) provider.removeListener(listener);
    }

    @Override
    public final CoordinateType getCoordinateType() {
        return provider != null ? provider.getCoordinateType() : null;
    }
}
