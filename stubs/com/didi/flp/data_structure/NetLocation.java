// Stand-in for the fused-location SDK: its network location.
package com.didi.flp.data_structure;

/**
 * A network (Wi-Fi/cell) location: GCJ-02 lon/lat in degrees, accuracy in metres, the request time
 * in ms.
 */
public class NetLocation {
    public double lon;
    public double lat;
    public float accuracy;
    public float confidence;
    public long timeStamp;

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public NetLocation() {
    }

    public NetLocation(double lon, double lat, float accuracy, float confidence, long timeStamp) {
        this.lon = lon;
        this.lat = lat;
        this.accuracy = accuracy;
        this.confidence = confidence;
        this.timeStamp = timeStamp;
    }

    public boolean tsIsValid() {
        return timeStamp > 0;
    }

    @Override
    public String toString() {
        return "NetLocation{" + lon + "," + lat + ",acc=" + accuracy + ",conf=" + confidence + ",ts=" + timeStamp + "}";
    }
}
