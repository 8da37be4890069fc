package com.didichuxing.tracklib;

/**
 * The coordinate system of the fixes the host app reports, sent to the server by its name.
 */
public enum GPSCoordinate {
    WGS84("wgs84"),
    GCJ02("gcj02");

    private final String name;

    GPSCoordinate(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
