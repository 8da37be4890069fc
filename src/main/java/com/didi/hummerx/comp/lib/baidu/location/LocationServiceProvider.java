/*
 * Contract for a location backend, covering fixes, start and stop control, single readings and
 * listeners. The @ServiceProviderInterface annotation marks it for the SPI loader, which is how
 * LocationService finds the implementation it forwards every call to.
 */
package com.didi.hummerx.comp.lib.baidu.location;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface LocationServiceProvider {
    Location getLocation();

    boolean isReady();

    void requestLocation(int interval);

    void stopLocation();

    boolean isLocating();

    void startLocation();

    float getAccuracy();

    float getBearing();

    double getLatitude();

    double getLongitude();

    LatLng getLatLng();

    void addListener(LocationListener listener);

    void removeListener(LocationListener listener);

    CoordinateType getCoordinateType();
}
