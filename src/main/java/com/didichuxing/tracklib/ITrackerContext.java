package com.didichuxing.tracklib;

/**
 * What the host app tells the tracker about itself and the signed-in driver. Read at init.
 */
public interface ITrackerContext {

    String getAppKey();

    String getAppSecret();

    GPSCoordinate getGPSCoordinate();

    String getDriverId();

    AppSource getAppSource();

    int getDataSourceType();

    int getBizType();

    Country getCountry();

    String getToken();
}
