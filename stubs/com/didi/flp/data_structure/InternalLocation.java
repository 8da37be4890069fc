// Stand-in for the fused-location SDK: its fused position.
package com.didi.flp.data_structure;

import android.location.Location;
import android.os.Bundle;
import com.didi.vdr.entity.DidiVDRLocation;

/**
 * A fused position as the engine gives it: the fix (lon/lat in degrees, time in ms, accuracy in
 * metres), the VDR state that produced it, and the newest raw GPS fix for the statistics.
 * getIsElevated: 1 on an elevated road. locType: 1 GPS/fused, 2 VDR, 4 inertial.
 */
public class InternalLocation {
    public double longitude;
    public double latitude;
    public double altitude;
    public long time;
    public long elapsedRealtime;
    public float accuracy;
    public float bearing;
    public float speed;
    public int source;
    public int locType;
    public float vdrBearing;
    public float vdrBearingConfidence;
    public int staticStatus;
    public float vdrAngleDiff;
    public int vdrRecallState;
    public int sensorStatus;
    public int isElevated;
    public float eleConfidence;
    public float relativeAltitude;
    public float vdrAngleDiffThree;
    public int flpSource4Statistics;
    public int posFixQuality;
    public int sceneSource4Statistics;
    public long newestGpsTime;
    public double newestGpsLongitude;
    public double newestGpsLatitude;
    public double newestGpsAltitude;
    public float newestGpsSpeed;
    public float newestGpsBearing;
    public float newestGpsAccuracy;
    public int vdrSource4Statistics;

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public long getTime() {
        return time;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSource() {
        return source;
    }

    public int getLocType() {
        return locType;
    }

    public float getVdrBearing() {
        return vdrBearing;
    }

    public float getVdrBearingConfidence() {
        return vdrBearingConfidence;
    }

    public int getStaticStatus() {
        return staticStatus;
    }

    public float getVdrAngleDiff() {
        return vdrAngleDiff;
    }

    public int getVdrRecallState() {
        return vdrRecallState;
    }

    public int getSensorStatus() {
        return sensorStatus;
    }

    public int getIsElevated() {
        return isElevated;
    }

    public float getEleConfidence() {
        return eleConfidence;
    }

    public float getRelativeAltitude() {
        return relativeAltitude;
    }

    public float getVdrAngleDiffThree() {
        return vdrAngleDiffThree;
    }

    public int getFlpSource4Statistics() {
        return flpSource4Statistics;
    }

    public int getPosFixQuality() {
        return posFixQuality;
    }

    public int getSceneSource4Statistics() {
        return sceneSource4Statistics;
    }

    public long getNewestGpsTime() {
        return newestGpsTime;
    }

    public double getNewestGpsLongitude() {
        return newestGpsLongitude;
    }

    public double getNewestGpsLatitude() {
        return newestGpsLatitude;
    }

    public double getNewestGpsAltitude() {
        return newestGpsAltitude;
    }

    public float getNewestGpsSpeed() {
        return newestGpsSpeed;
    }

    public float getNewestGpsBearing() {
        return newestGpsBearing;
    }

    public float getNewestGpsAccuracy() {
        return newestGpsAccuracy;
    }

    public int getVdrSource4Statistics() {
        return vdrSource4Statistics;
    }
    public float vdrAllSceneConfidence4Use = -1f;
    public DidiVDRLocation vdrLocation;
    public int vdrErrorCode;
    public Bundle extras;

    public InternalLocation() {
    }

    public InternalLocation(double longitude, double latitude, double altitude, long time, long elapsedRealtime, float accuracy, float bearing, float speed, int source, int locType, float vdrBearing, float vdrBearingConfidence, int staticStatus, float vdrAngleDiff, int vdrRecallState, int sensorStatus, int isElevated, float eleConfidence, float relativeAltitude, float vdrAngleDiffThree, int flpSource4Statistics, int posFixQuality, int sceneSource4Statistics, long newestGpsTime, double newestGpsLongitude, double newestGpsLatitude, double newestGpsAltitude, float newestGpsSpeed, float newestGpsBearing, float newestGpsAccuracy, int vdrSource4Statistics) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.time = time;
        this.elapsedRealtime = elapsedRealtime;
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.speed = speed;
        this.source = source;
        this.locType = locType;
        this.vdrBearing = vdrBearing;
        this.vdrBearingConfidence = vdrBearingConfidence;
        this.staticStatus = staticStatus;
        this.vdrAngleDiff = vdrAngleDiff;
        this.vdrRecallState = vdrRecallState;
        this.sensorStatus = sensorStatus;
        this.isElevated = isElevated;
        this.eleConfidence = eleConfidence;
        this.relativeAltitude = relativeAltitude;
        this.vdrAngleDiffThree = vdrAngleDiffThree;
        this.flpSource4Statistics = flpSource4Statistics;
        this.posFixQuality = posFixQuality;
        this.sceneSource4Statistics = sceneSource4Statistics;
        this.newestGpsTime = newestGpsTime;
        this.newestGpsLongitude = newestGpsLongitude;
        this.newestGpsLatitude = newestGpsLatitude;
        this.newestGpsAltitude = newestGpsAltitude;
        this.newestGpsSpeed = newestGpsSpeed;
        this.newestGpsBearing = newestGpsBearing;
        this.newestGpsAccuracy = newestGpsAccuracy;
        this.vdrSource4Statistics = vdrSource4Statistics;
    }

    public long getTimestamp() {
        return time;
    }

    public float getBearingAccuracyDegrees() {
        return vdrBearingConfidence;
    }

    public long getElapsedRealtimeNanos() {
        return elapsedRealtime * 1000000L;
    }

    public Bundle getExtras() {
        return extras;
    }

    public float getVdrAllSceneConfidence4Use() {
        return vdrAllSceneConfidence4Use;
    }

    public DidiVDRLocation getVdrLocation() {
        return vdrLocation;
    }

    public void setVdrLocation(DidiVDRLocation vdrLocation) {
        this.vdrLocation = vdrLocation;
    }

    public Location getNewestGpsPos4Statistics() {
        Location location = new Location("gps");
        location.setTime(newestGpsTime);
        location.setLongitude(newestGpsLongitude);
        location.setLatitude(newestGpsLatitude);
        location.setAltitude(newestGpsAltitude);
        location.setSpeed(newestGpsSpeed);
        location.setBearing(newestGpsBearing);
        location.setAccuracy(newestGpsAccuracy);
        return location;
    }

    @Override
    public String toString() {
        return "InternalLocation{" + longitude + "," + latitude + ",acc=" + accuracy + ",t=" + time + ",src=" + source + ",type=" + locType + "}";
    }
}
