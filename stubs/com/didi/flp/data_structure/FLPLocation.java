// Stand-in for the fused-location SDK: its output location.
package com.didi.flp.data_structure;

import android.location.Location;
import android.os.Bundle;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.vdr.entity.DidiVDRLocation;

/**
 * A location the fusion provider hands out. coordinateType: 1 GCJ-02 (what the provider gets
 * from FLPManager), 0 WGS-84. Providers: gps, flp, vdr, inertial, bluetooth-gps, bluetooth-flp.
 */
public class FLPLocation {
    public static final int COORDINATE_GCJ02 = 1;
    public double longitude;
    public double latitude;
    public double altitude;
    public float accuracy;
    public float bearing;
    public float speed;
    public long timestamp;
    public long elapsedRealtime;
    public String provider;
    public int coordinateType;
    public int flpStrategyVersion;
    public double lineDirection;
    public int source;
    public int elevatedRoadFlag;
    public int tunnelFlag;
    public float hdop;
    public int satelliteNum;
    public Bundle extras;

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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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

    public int getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public int getFlpStrategyVersion() {
        return flpStrategyVersion;
    }

    public void setFlpStrategyVersion(int flpStrategyVersion) {
        this.flpStrategyVersion = flpStrategyVersion;
    }

    public double getLineDirection() {
        return lineDirection;
    }

    public void setLineDirection(double lineDirection) {
        this.lineDirection = lineDirection;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getElevatedRoadFlag() {
        return elevatedRoadFlag;
    }

    public void setElevatedRoadFlag(int elevatedRoadFlag) {
        this.elevatedRoadFlag = elevatedRoadFlag;
    }

    public int getTunnelFlag() {
        return tunnelFlag;
    }

    public void setTunnelFlag(int tunnelFlag) {
        this.tunnelFlag = tunnelFlag;
    }

    public float getHdop() {
        return hdop;
    }

    public void setHdop(float hdop) {
        this.hdop = hdop;
    }

    public int getSatelliteNum() {
        return satelliteNum;
    }

    public void setSatelliteNum(int satelliteNum) {
        this.satelliteNum = satelliteNum;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public long getTime() {
        return timestamp;
    }

    public static FLPLocation fromLocation(Location location, String provider) {
        FLPLocation flp = new FLPLocation();
        flp.longitude = location.getLongitude();
        flp.latitude = location.getLatitude();
        flp.altitude = location.getAltitude();
        flp.accuracy = location.getAccuracy();
        flp.bearing = location.getBearing();
        flp.speed = location.getSpeed();
        flp.timestamp = location.getTime();
        flp.elapsedRealtime = location.getElapsedRealtimeNanos() / 1000000L;
        flp.provider = provider;
        flp.coordinateType = COORDINATE_GCJ02;
        flp.extras = location.getExtras() == null ? new Bundle() : new Bundle(location.getExtras());
        return flp;
    }

    public static FLPLocation transOriginGPS2FLP(Location location) {
        FLPLocation flp = fromLocation(location, "gps");
        flp.source = 1;
        return flp;
    }

    /**
     * A bluetooth fix: "bluetooth-flp" when the peer sent a fused fix (source byte 1), else
     * "bluetooth-gps".
     */
    public static FLPLocation transBTGPS2FLP(Location location) {
        byte source = location.getExtras() == null ? 0 : location.getExtras().getByte("didi_bt_loc_source");
        FLPLocation flp = fromLocation(location, source == 1 ? "bluetooth-flp" : "bluetooth-gps");
        flp.source = 11;
        return flp;
    }

    /**
     * The engine's output; null for a position without coordinates. A bluetooth fix, when given,
     * is attached to the extras.
     */
    public static FLPLocation transInternalLocation2FLP(InternalLocation location, int elevatedRoadFlag, int tunnelFlag,
                                                        Location btLocation, float hdop, DidiVDRLocation vdrLocation, int satelliteNum) {
        if (location == null || (location.getLongitude() == 0 && location.getLatitude() == 0)) {
            return null;
        }
        FLPLocation flp = new FLPLocation();
        flp.longitude = location.getLongitude();
        flp.latitude = location.getLatitude();
        flp.altitude = location.getAltitude();
        flp.accuracy = location.getAccuracy();
        flp.bearing = location.getBearing();
        flp.speed = location.getSpeed();
        flp.timestamp = location.getTime();
        flp.elapsedRealtime = location.getElapsedRealtime();
        flp.source = location.getSource();
        flp.provider = location.getLocType() == 2 ? "vdr" : (location.getLocType() == 4 ? "inertial" : "flp");
        flp.coordinateType = COORDINATE_GCJ02;
        flp.elevatedRoadFlag = elevatedRoadFlag;
        flp.tunnelFlag = tunnelFlag;
        flp.hdop = hdop;
        flp.satelliteNum = satelliteNum;
        flp.extras = location.getExtras() == null ? new Bundle() : new Bundle(location.getExtras());
        flp.extras.putInt("didi_elevated_road_flag", elevatedRoadFlag);
        flp.extras.putInt("didi_tunnel_flag", tunnelFlag);
        flp.extras.putFloat("didi_nmea_gga_hdop", hdop);
        flp.extras.putInt("didi_fix_satellite_num", satelliteNum);
        if (btLocation != null) {
            flp.extras.putParcelable("didi_bt_location", btLocation);
        }
        if (vdrLocation != null) {
            flp.extras.putInt("didi_vdr_src", vdrLocation.src);
        }
        return flp;
    }

    public Location toLocation() {
        Location location = new Location(provider == null ? "flp" : provider);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setBearing(bearing);
        location.setSpeed(speed);
        location.setTime(timestamp);
        location.setExtras(extras);
        return location;
    }

    @Override
    public String toString() {
        return "FLPLocation{" + provider + "," + longitude + "," + latitude + ",acc=" + accuracy + ",t=" + timestamp + "}";
    }
}
