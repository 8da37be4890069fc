package com.didichuxing.tracklib.ride.pojos;

/**
 * A fix where the rider went over the speed limit; speed in km/h.
 */
public class RideOverSpeedRecord {

    public double lat;

    public double lng;

    public double speed;

    public long time;

    public double accuracy;
}
