/*
 * Keeps its own copy of a location fix so the tracker can hold and time it, and serves it back
 * through ILocation and TimeInterface. Either copy an ILocation once through the copying
 * constructor, or build an empty one and fill it with the setters.
 */
package com.didichuxing.tracklib.model;

import com.didichuxing.tracklib.ILocation;

/**
 * The tracker's own copy of a location fix. Speed is in m/s, time in milliseconds.
 */
public class Location implements ILocation, TimeInterface {

    private double latitude;
    private double longitude;
    private double accuracy;
    private float speed;
    private float bearing;
    private long timeStamp;
    private String provider;

    /**
     * Leaves every number at zero and provider null until the setters run.
     */
    public Location() {
    }

    /**
     * Reads each of the seven getters once, so later changes to the source object do not reach
     * this copy.
     */
    public Location(ILocation location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        speed = location.getSpeed();
        bearing = location.getBearing();
        timeStamp = location.getTimeStamp();
        provider = location.getProvider();
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    /**
     * Speed in metres per second.
     */
    public float getMSSpeed() {
        // Returns the same field as getSpeed with no conversion, since speed is already stored in
        // m/s.
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
