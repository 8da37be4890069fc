// Stand-in for the VDR engine SDK: a point of a tunnel outline.
package com.didi.vdr.entity;

public class GeoPoint {
    public double longitude;
    public double latitude;

    public GeoPoint() {
    }

    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
