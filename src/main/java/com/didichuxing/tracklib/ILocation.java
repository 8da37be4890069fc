package com.didichuxing.tracklib;

/**
 * A location fix handed to the tracker by the host app. Speed is in m/s, time in milliseconds.
 */
public interface ILocation {

    double getLatitude();

    double getLongitude();

    double getAccuracy();

    float getSpeed();

    float getBearing();

    long getTimeStamp();

    String getProvider();
}
