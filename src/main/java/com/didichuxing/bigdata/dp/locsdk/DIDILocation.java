/*
 * Builds the SDK's location value from three inputs: Android fixes wrapped with their arrival
 * times (GPS or the system network provider), server results in LocData, and copies of other
 * locations. The GPS and system loaders convert WGS-84 to GCJ-02 when GCJ-02 is asked for, and
 * they take arrival times from the wrapper. LocData is used as already being in its stated
 * coordinate type. toLocation turns the value back into an Android Location, and the distance
 * helpers measure between values as stored.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.didichuxing.coordinate.transformation.GCJ02Transform;

/**
 * A location of the SDK: GCJ-02 (coordinateType 1) or WGS-84 (0) degrees, accuracy in metres,
 * fix time and the local wall-clock and elapsed times at which it arrived. source names where it
 * came from (SOURCE_*), provider the Android provider or the SDK's own.
 */
public class DIDILocation {
    public static final String SOURCE_GPS = "gps";
    public static final String SOURCE_NLP_WIFI = "didi_wifi";
    public static final String SOURCE_NLP_CELL = "didi_cell";
    public static final String SOURCE_OS_NLP = "nlp_network";
    public static final String SOURCE_FLP_FLP = "flp-flp";
    public static final String SOURCE_FLP_GPS = "flp-gps";
    public static final String SOURCE_FLP_VDR = "flp-vdr";
    public static final String SOURCE_FLP_INERTIAL = "flp-inertial";
    public static final String SOURCE_BLUETOOTH = "bluetooth";
    public static final int COORDINATE_WGS84 = 0;
    public static final int COORDINATE_GCJ02 = 1;

    public double longitude;
    public double latitude;
    public double altitude;
    public float accuracy;
    public float bearing;
    public float speed;
    public long time;
    /**
     * Both times default to the moment of construction; the GPS, system and LocData loaders
     * overwrite them with the times the fix arrived.
     */
    public long localTime = System.currentTimeMillis();
    public long elapsedRealtime = SystemClock.elapsedRealtime();
    public String provider = "";
    public String source = "";
    /**
     * A location built with new starts marked GCJ-02 (1).
     */
    public int coordinateType = COORDINATE_GCJ02;
    public boolean effective = true;
    public Bundle extra = new Bundle();

    public static DIDILocation cloneFrom(DIDILocation other) {
        if (other == null) {
            return null;
        }
        DIDILocation loc = new DIDILocation();
        loc.longitude = other.longitude;
        loc.latitude = other.latitude;
        loc.altitude = other.altitude;
        loc.accuracy = other.accuracy;
        loc.bearing = other.bearing;
        loc.speed = other.speed;
        loc.time = other.time;
        loc.localTime = other.localTime;
        loc.elapsedRealtime = other.elapsedRealtime;
        loc.provider = other.provider;
        loc.source = other.source;
        loc.coordinateType = other.coordinateType;
        loc.effective = other.effective;
        // extra gets a Bundle of its own, so keys added to the clone do not appear in the source
        // location.
        loc.extra = new Bundle(other.extra);
        return loc;
    }

    /**
     * Copies the fix's raw values without coordinate conversion, so callers that mark GCJ-02 must
     * convert the coordinates themselves, as the loaders below do. A null provider becomes "", and
     * the fix's extras are merged into a fresh Bundle. localTime and elapsedRealtime keep their
     * construction-time defaults, and location must not be null.
     */
    public static DIDILocation fromLocation(Location location, String source, int coordinateType) {
        DIDILocation loc = new DIDILocation();
        loc.longitude = location.getLongitude();
        loc.latitude = location.getLatitude();
        loc.altitude = location.getAltitude();
        loc.accuracy = location.getAccuracy();
        loc.bearing = location.getBearing();
        loc.speed = location.getSpeed();
        loc.time = location.getTime();
        loc.provider = location.getProvider() == null ? "" : location.getProvider();
        loc.source = source;
        loc.coordinateType = coordinateType;
        if (location.getExtras() != null) {
            loc.extra.putAll(location.getExtras());
        }
        return loc;
    }

    /**
     * A GPS fix, converted to GCJ-02 unless wgs84 is asked for. sourceType 1 marks a fused fix.
     */
    public static DIDILocation loadFromGps(OSLocationWrapper wrapper, boolean wgs84, int sourceType) {
        if (wrapper == null || wrapper.getLocation() == null) {
            return null;
        }
        Location location = wrapper.getLocation();
        // sourceType 1 gives SOURCE_FLP_GPS and any other value gives SOURCE_GPS; wgs84 true keeps
        // the raw coordinates and marks them COORDINATE_WGS84.
        DIDILocation loc = fromLocation(location, sourceType == 1 ? SOURCE_FLP_GPS : SOURCE_GPS, wgs84 ? COORDINATE_WGS84 : COORDINATE_GCJ02);
        if (!wgs84) {
            // Only longitude and latitude are replaced, from the result's first two entries;
            // altitude stays as the fix reported it.
            double[] gcj = GCJ02Transform.wgs84ToGcj02(location.getLongitude(), location.getLatitude(), location.getAltitude());
            loc.longitude = gcj[0];
            loc.latitude = gcj[1];
        }
        loc.localTime = wrapper.getLocalTime();
        loc.elapsedRealtime = wrapper.getElapsedRealtime();
        return loc;
    }

    /**
     * Shortcut for a plain GPS fix in GCJ-02.
     */
    public static DIDILocation loadFromGps(OSLocationWrapper wrapper) {
        return loadFromGps(wrapper, false, 0);
    }

    /**
     * A fix of the system network provider (already GCJ-02 on devices sold in China is not assumed:
     * it is converted like GPS).
     */
    public static DIDILocation loadFromSystemLoc(OSLocationWrapper wrapper, ETraceSource traceSource, int coordinateType) {
        if (wrapper == null || wrapper.getLocation() == null) {
            return null;
        }
        Location location = wrapper.getLocation();
        DIDILocation loc = fromLocation(location, SOURCE_OS_NLP, coordinateType);
        // Any type other than GCJ-02 keeps the raw WGS-84 values; the source is SOURCE_OS_NLP
        // whatever traceSource is.
        if (coordinateType == COORDINATE_GCJ02) {
            double[] gcj = GCJ02Transform.wgs84ToGcj02(location.getLongitude(), location.getLatitude(), location.getAltitude());
            loc.longitude = gcj[0];
            loc.latitude = gcj[1];
        }
        loc.localTime = wrapper.getLocalTime();
        loc.elapsedRealtime = wrapper.getElapsedRealtime();
        if (traceSource != null) {
            // The trace source is kept by enum name under EXTRA_KEY_TRACE_SOURCE; with a null
            // traceSource the key is absent.
            loc.extra.putString("EXTRA_KEY_TRACE_SOURCE", traceSource.name());
        }
        return loc;
    }

    public static DIDILocation loadFromLocData(LocData data, Bundle extra) {
        if (data == null) {
            return null;
        }
        DIDILocation loc = new DIDILocation();
        // Coordinates are used exactly as the server sent them, with no conversion, and altitude
        // stays 0.
        loc.longitude = data.lonLat[0];
        loc.latitude = data.lonLat[1];
        loc.accuracy = data.accuracy;
        loc.speed = data.speed;
        loc.bearing = data.bearing;
        loc.time = data.timestamp;
        loc.localTime = data.localTime;
        loc.elapsedRealtime = data.elapsedRealtime;
        loc.source = data.source;
        loc.provider = data.provider;
        loc.coordinateType = data.coordinateType;
        loc.extra.putFloat("EXTRA_KEY_CONFIDENCE", data.confidence);
        loc.extra.putInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM", data.satelliteNum);
        // Caller extras are added after the confidence and satellite keys, so an extra carrying
        // either key replaces the server value.
        if (extra != null) {
            loc.extra.putAll(extra);
        }
        return loc;
    }

    public static double distanceBetween(DIDILocation a, DIDILocation b) {
        float[] result = new float[1];
        // Uses Android's ellipsoid distance in metres on the coordinates as stored, without
        // looking at coordinateType; the float result is widened to double.
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }

    public double distanceTo(DIDILocation other) {
        return distanceBetween(this, other);
    }

    public boolean isValidSource() {
        // False for null and for the default "", so a location built with new and never given a
        // source reads as invalid.
        return source != null && !source.isEmpty();
    }

    public Location toLocation() {
        // A null or empty provider becomes "didi". Only position, accuracy, bearing, speed, fix
        // time and a copy of extra are carried over; localTime, elapsedRealtime, source and
        // coordinateType are not.
        Location location = new Location(provider == null || provider.isEmpty() ? "didi" : provider);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setBearing(bearing);
        location.setSpeed(speed);
        location.setTime(time);
        location.setExtras(new Bundle(extra));
        return location;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public void setElapsedRealtime(long elapsedRealtime) {
        this.elapsedRealtime = elapsedRealtime;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }

    /**
     * Returns the live Bundle, so changes made through it alter this location.
     */
    public Bundle getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "DIDILocation{" + source + "," + longitude + "," + latitude + ",acc=" + accuracy + ",t=" + time + ",type=" + coordinateType + "}";
    }
}
