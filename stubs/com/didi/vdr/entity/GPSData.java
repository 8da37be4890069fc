// Stand-in for the VDR engine SDK: a GPS trace row.
package com.didi.vdr.entity;

/**
 * One row of the GPS trace.
 */
public class GPSData {
    public double mLon;
    public double mLat;
    public double mAltitude;
    public float mAccuracy;
    public float mSpeed;
    public float mBearing;
    public long mTimestamps;
    public int mHasAlmanacNumber;
    public int mHasEphemerisNumber;
    public int mSatelliteNumber;
    public int mUseInFixNumber;
    public String mSatelliteInfos = "";
    public String mOrderId = "";
    public int mGpsSource;
    public float mVerticalAccuracyMeters;
    public float mSpeedAccuracyMetersPerSecond;
    public float mBearingAccuracyDegrees;
    public float hdop;
    public float pdop;
    public float vdop;
}
