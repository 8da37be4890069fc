package com.didichuxing.bigdata.dp.locsdk;

/**
 * A network location of the server: lon/lat, accuracy (m), confidence, speed, the server time and
 * the local times, where it came from, the coordinate type, bearing and satellite count.
 */
public class LocData {
    public final double[] lonLat;
    public final float accuracy;
    public final float confidence;
    public final float speed;
    public long timestamp;
    public long localTime;
    public final long elapsedRealtime;
    public final String source;
    public final int coordinateType;
    public final String provider;
    public final float bearing;
    public final int satelliteNum;

    public LocData(double lon, double lat, float accuracy, float confidence, float speed, long timestamp, long localTime,
                   long elapsedRealtime, String source, int coordinateType, String provider, float bearing, int satelliteNum) {
        this.lonLat = new double[]{lon, lat};
        this.accuracy = accuracy;
        this.confidence = confidence;
        this.speed = speed;
        this.timestamp = timestamp;
        this.localTime = localTime;
        this.elapsedRealtime = elapsedRealtime;
        this.source = source;
        this.coordinateType = coordinateType;
        this.provider = provider;
        this.bearing = bearing;
        this.satelliteNum = satelliteNum;
    }
}
