package com.didichuxing.tracklib.ride.pojos;

/**
 * Speed (km/h) and place at one moment of a call while riding: its start (1), end (2) or the
 * fastest moment in between (3).
 */
public class RideCallRecord {

    public final int type;

    public double speed;

    public double lat;

    public double lng;

    public long time;

    public RideCallRecord(int type) {
        this.type = type;
    }

    public void update(double speed, double lat, double lng) {
        this.speed = speed;
        this.lat = lat;
        this.lng = lng;
        this.time = System.currentTimeMillis();
    }

    public void clear() {
        speed = 0;
        lat = 0;
        lng = 0;
        time = 0;
    }
}
