/*
 * Plain mutable holder for one location fix, with public fields for position, motion, accuracy,
 * timestamps, provider and address.
 */
package com.didiglobal.express.driver.service.location;

public class Location {
    public float accuracy;
    public double altitude;
    public float bearing;
    public long elapsedTime;
    public double latitude;
    public double longitude;
    public float speed;
    public long time;
    public String provider;
    public String address;
}
