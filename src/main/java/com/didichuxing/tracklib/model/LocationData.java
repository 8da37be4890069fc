package com.didichuxing.tracklib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A fix inside a distraction event: lat/lng times 1e6, accuracy in metres, speed times 100.
 */
public class LocationData {

    @SerializedName("lat")
    public int lat;

    @SerializedName("lng")
    public int lng;

    @SerializedName("acc")
    public int acc;

    @SerializedName("speed")
    public int speed;

    @SerializedName("ts")
    public long ts;
}
