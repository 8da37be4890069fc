/*
 * Forwards each location's accuracy, bearing, speed and timestamp to the static sensor detection
 * model that V5SensorChecker builds, and reports nothing itself. Locations are dropped while that
 * model is null, which holds before it is built and after that checker stops.
 */
package com.didichuxing.tracklib.checker.location;

import androidx.annotation.NonNull;

import com.didichuxing.tracklib.checker.OnCheckerListener;
import com.didichuxing.tracklib.checker.RiskDrivingChecker;
import com.didichuxing.tracklib.checker.sensor.V5SensorChecker;
import com.didichuxing.tracklib.model.Location;
import com.lorsavia.dss.bean.SensorDetectGps;

/**
 * GPS异常
 */
public class LocGpsChecker implements RiskDrivingChecker<Location> {

    @Override
    public boolean isSupported(int riskLevel) {
        // Treats the level as a bit mask: with level 2, a mask of 2 or 3 matches and 1 does not.
        return (riskLevel & getRiskLevel()) != 0;
    }

    @Override
    public int getCategory() {
        return 4;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getRiskLevel() {
        return 2;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void setListener(OnCheckerListener listener) {

    }

    @Override
    public void check(@NonNull Location data) {
        if (V5SensorChecker.sensorDetectModel == null) {
            return;
        }
        SensorDetectGps gps = new SensorDetectGps();
        gps.accuracy = data.getAccuracy();
        gps.bearing = data.getBearing();
        gps.speed = data.getMSSpeed();
        gps.timestamp = data.getTimeStamp();
        V5SensorChecker.sensorDetectModel.addGps(gps);
    }

    @Override
    public void reset() {
    }
}
