/*
 * SPI contract that LocationService loads and forwards to. It covers start, stop and destroy, the
 * update interval, listener registration for both kinds of updates, and queries for the latest
 * position, its coordinate system and running state.
 */
package com.didiglobal.express.driver.service.location;

import com.didi.hummerx.comp.lib.baidu.location.LatLng;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface LocationServiceProvider {
    void addCustomAmapListener(CustomAmapLocationListener customAmapLocationListener);

    void addLocationListener(LocationListener locationListener);

    LatLng getLatLng();

    Location getLastLocation();

    double getLatitude();

    double getLongitude();

    boolean isLocating();

    boolean isStarted();

    void removeLocationListener(LocationListener locationListener);

    void setInterval(int interval);

    void start();

    void stop();

    void destroy();
    CoordinateType getCoordinateType();

}
