/*
 * Holds one latitude and longitude pair together with the CoordinateType naming the system both
 * numbers belong to; all fields are public and mutable.
 */
package com.didi.hummerx.comp.lib.baidu.location;

import java.io.Serializable;

public class LatLng implements Serializable {

    public double latitude;
    public double longitude;
    public CoordinateType type;

    public LatLng(double latitude, double longitude, CoordinateType type) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
    }
}
