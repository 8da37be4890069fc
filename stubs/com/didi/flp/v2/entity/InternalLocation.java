// Stand-in for the fused-location SDK: its v2 fused position.
package com.didi.flp.v2.entity;

/**
 * The v2 engine's fused position; same fields as the base type.
 */
public class InternalLocation extends com.didi.flp.data_structure.InternalLocation {

    public InternalLocation() {
    }

    public InternalLocation(double longitude, double latitude, double altitude, long time, long elapsedRealtime, float accuracy, float bearing, float speed, int source, int locType, float vdrBearing, float vdrBearingConfidence, int staticStatus, float vdrAngleDiff, int vdrRecallState, int sensorStatus, int isElevated, float eleConfidence, float relativeAltitude, float vdrAngleDiffThree, int flpSource4Statistics, int posFixQuality, int sceneSource4Statistics, long newestGpsTime, double newestGpsLongitude, double newestGpsLatitude, double newestGpsAltitude, float newestGpsSpeed, float newestGpsBearing, float newestGpsAccuracy, int vdrSource4Statistics) {
        super(longitude, latitude, altitude, time, elapsedRealtime, accuracy, bearing, speed, source, locType, vdrBearing, vdrBearingConfidence, staticStatus, vdrAngleDiff, vdrRecallState, sensorStatus, isElevated, eleConfidence, relativeAltitude, vdrAngleDiffThree, flpSource4Statistics, posFixQuality, sceneSource4Statistics, newestGpsTime, newestGpsLongitude, newestGpsLatitude, newestGpsAltitude, newestGpsSpeed, newestGpsBearing, newestGpsAccuracy, vdrSource4Statistics);
    }
}
