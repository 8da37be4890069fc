/*
 * Process-wide facade over a LocationServiceProvider implementation found through the
 * ServiceLoader SPI. Every call is forwarded to that provider. When none was loaded, commands do
 * nothing and queries return defaults: 0.0 for coordinates, null for objects and false for state
 * checks. Callers reach it only through getInstance, because the constructor is private.
 */
package com.didiglobal.express.driver.service.location;

import com.didi.hummerx.comp.lib.baidu.location.LatLng;
import com.didichuxing.foundation.spi.ServiceLoader;

public final class LocationService implements LocationServiceProvider {
    /**
     * Resolved once, when the singleton is constructed. The null checks below treat it as possibly
     * absent, so no method dereferences it without testing it first.
     */
    private final LocationServiceProvider provider = (LocationServiceProvider) ServiceLoader.load(LocationServiceProvider.class).get();

    /**
     * Holder class: the JVM initializes it on the first getInstance call, which builds the service
     * and loads the provider, and class-initialization locking makes that happen once across
     * threads.
     */
    private static final class Singleton {
        static final LocationService instance = new LocationService();

        private Singleton() {
        }
    }

    public static final LocationService getInstance() {
        return Singleton.instance;
    }

    private LocationService() {
    }

    @Override
    public final void start() {
        if (this.provider != null) {
            this.provider.start();
        }
    }

    @Override
    public final void stop() {
        if (this.provider != null) {
            this.provider.stop();
        }
    }

    @Override
    public final void setInterval(int interval) {
        if (this.provider != null) {
            this.provider.setInterval(interval);
        }
    }

    /**
     * Without a provider this returns 0.0, the same value as a real fix on the equator, so a
     * caller cannot tell the two cases apart from this value alone.
     */
    @Override
    public final double getLatitude() {
        if (this.provider != null) {
            return this.provider.getLatitude();
        }
        return 0.0d;
    }

    @Override
    public final double getLongitude() {
        if (this.provider != null) {
            return this.provider.getLongitude();
        }
        return 0.0d;
    }

    @Override
    public final LatLng getLatLng() {
        if (this.provider != null) {
            return this.provider.getLatLng();
        }
        return null;
    }

    @Override
    public final Location getLastLocation() {
        if (this.provider != null) {
            return this.provider.getLastLocation();
        }
        return null;
    }

    /**
     * The short-circuit keeps the provider from being dereferenced when it is absent; both state
     * queries report false in that case.
     */
    @Override
    public final boolean isStarted() {
        return this.provider != null && this.provider.isStarted();
    }

    @Override
    public final boolean isLocating() {
        return this.provider != null && this.provider.isLocating();
    }

    @Override
    public final void addLocationListener(LocationListener locationListener) {
        if (this.provider != null) {
            this.provider.addLocationListener(locationListener);
        }
    }

    @Override
    public final void removeLocationListener(LocationListener locationListener) {
        if (this.provider != null) {
            this.provider.removeLocationListener(locationListener);
        }
    }

    @Override
    public final void addCustomAmapListener(CustomAmapLocationListener customAmapLocationListener) {
        if (this.provider != null) {
            this.provider.addCustomAmapListener(customAmapLocationListener);
        }
    }

    @Override
    public final void destroy() {
        if (this.provider != null) {
            this.provider.destroy();
        }
    }

    /**
     * Returns null rather than a default system when no provider is loaded, so callers must handle
     * null before reading the enum value.
     */
    @Override
    public final CoordinateType getCoordinateType() {
        if (this.provider != null) {
            return this.provider.getCoordinateType();
        }
        return null;
    }
}
