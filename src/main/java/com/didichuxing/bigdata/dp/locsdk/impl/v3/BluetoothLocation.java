/*
 * Holds one location fix for the Bluetooth transfer path as float values plus a one-byte source
 * code. getSourceCode maps a DIDILocation source string to that byte, isValidSource and
 * isOtherSource classify it, and toLocation builds an android.location.Location stamped with the
 * local arrival times rather than the sender's timestamps.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.location.Location;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.Utils;

public class BluetoothLocation {
    /**
     * Degrees as float; the receiving manager rejects values of zero or below, so a
     * default-constructed instance never passes its check.
     */
    public float longitude = 0;
    public float latitude = 0;
    /**
     * 精度
     */
    public float accuracy;
    /**
     * 方向 [0,360]
     */
    public float bearing = 0;
    /**
     * 速度
     */
    public float speed = 0;
    public float altitude  = 0;

    //source
    public static final byte SOURCE_GPS = 0;
    /**
     * Sent as their decimal strings; GPS through FLP_INERTIAL form the contiguous range 0..4 that
     * isValidSource accepts, and SOURCE_UNKNOWN (-1) falls outside it.
     */
    public static final byte SOURCE_FLP_GPS = 1;
    public static final byte SOURCE_FLP_FLP = 2;
    public static final byte SOURCE_FLP_VDR = 3;
    public static final byte SOURCE_FLP_INERTIAL = 4;
    public static final byte SOURCE_UNKNOWN = -1;

    public byte source;

    /**
     * Copied from the sender's map: timestampLoc carries the sender's fix time (getTime) and
     * timestampMobile its getLocalTime value.
     */
    public long timestampLoc;
    public long timestampMobile;

    /**
     * Set by the receiver on arrival, from SystemClock.elapsedRealtime() in milliseconds and
     * System.currentTimeMillis(); toLocation reads these two.
     */
    public long localElapsedRealtime;
    public long localTime;

    public final static String PROVIDER_NAME = "didi_bluetooth_transfer";

    /**
     * Compares loc.getSource() with each known DIDILocation source string in turn; a null or
     * unmatched source gives SOURCE_UNKNOWN, which sendLocation uses to skip the fix; loc itself
     * must be non-null.
     */
    public static byte getSourceCode(DIDILocation loc) {
        byte source = SOURCE_UNKNOWN;
        if (DIDILocation.SOURCE_FLP_FLP.equals(loc.getSource())) {
            source = SOURCE_FLP_FLP;
        } else if (DIDILocation.SOURCE_GPS.equals(loc.getSource())) {
            source = SOURCE_GPS;
        } else if (DIDILocation.SOURCE_FLP_GPS.equals(loc.getSource())) {
            source = SOURCE_FLP_GPS;
        } else if (DIDILocation.SOURCE_FLP_VDR.equals(loc.getSource())) {
            source = SOURCE_FLP_VDR;
        } else if (DIDILocation.SOURCE_FLP_INERTIAL.equals(loc.getSource())) {
            source = SOURCE_FLP_INERTIAL;
        }
        return source;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getAltitude() {
        return altitude;
    }

    public float getBearing() {
        return bearing;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public long getLocalElapsedRealtime() {
        return localElapsedRealtime;
    }

    public long getLocalTime() {
        return localTime;
    }

    public byte getSource() {
        return source;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTimestampLoc() {
        return timestampLoc;
    }

    public long getTimestampMobile() {
        return timestampMobile;
    }

    /**
     * True for every code except SOURCE_GPS and SOURCE_FLP_GPS, including SOURCE_UNKNOWN and any
     * out-of-range byte.
     */
    public boolean isOtherSource() {
        return source != SOURCE_FLP_GPS && source != SOURCE_GPS;
    }

    /**
     * The 0..4 bound relies on the source constants being contiguous; a code added outside that
     * range is rejected here.
     */
    public boolean isValidSource() {
        return source >= SOURCE_GPS && source <= SOURCE_FLP_INERTIAL;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setLocalElapsedRealtime(long localElapsedRealtime) {
        this.localElapsedRealtime = localElapsedRealtime;
    }

    @Override
    public String toString() {
        return "BluetoothLocationWrapper{" +
                "lng=" + longitude +
                ", lat=" + latitude +
                ", accuracy=" + accuracy +
                ", bearing=" + bearing +
                ", speed=" + speed +
                ", altitude=" + altitude +
                ", source=" + source +
                ", timestapLoc=" + timestampLoc +
                ", timestapMobile=" + timestampMobile +
                ", localElapsedRealtime=" + localElapsedRealtime +
                ", localTime=" + localTime +
                '}';
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public void setSource(byte source) {
        this.source = source;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTimestampLoc(long timestampLoc) {
        this.timestampLoc = timestampLoc;
    }

    public void setTimestampMobile(long timestampMobile) {
        this.timestampMobile = timestampMobile;
    }

    /**
     * Coordinates and altitude are widened through Utils.floatToDouble, time comes from localTime,
     * and localElapsedRealtime is in milliseconds, so it is multiplied by 1,000,000 for
     * setElapsedRealtimeNanos, e.g. 5,000 ms becomes 5,000,000,000 ns.
     */
    public Location toLocation() {
        Location location = new Location(PROVIDER_NAME);
        location.setLatitude(Utils.floatToDouble(latitude));
        location.setLongitude(Utils.floatToDouble(longitude));
        location.setAccuracy(accuracy);
        location.setBearing(bearing);
        location.setSpeed(speed);
        location.setAltitude(Utils.floatToDouble(altitude));
        location.setTime(localTime);
        location.setElapsedRealtimeNanos(localElapsedRealtime * 1000000);
        return location;
    }
}
