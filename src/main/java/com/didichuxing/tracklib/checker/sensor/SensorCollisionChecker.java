/*
 * Forwards each sensor sample's gyroscope, accelerometer and magnetometer readings to the matching
 * push methods on the Collision singleton. It shares risk level 2 with the location checker but
 * reports category 1. It is always enabled, and the listener, stop and reset calls do nothing.
 */
package com.didichuxing.tracklib.checker.sensor;

import com.didichuxing.tracklib.checker.OnCheckerListener;
import com.didichuxing.tracklib.checker.RiskDrivingChecker;
import com.didichuxing.tracklib.model.SensorsData;

public class SensorCollisionChecker implements RiskDrivingChecker {

    @Override
    public boolean isSupported(int flag) {
        // Flag 6 gives 6 & 2 = 2, so it is supported; flag 4 gives 0, so it is not.
        return (flag & getRiskLevel()) != 0;
    }

    @Override
    public int getRiskLevel() {
        return 1 << 1;
    }

    @Override
    public void setListener(OnCheckerListener listener) {

    }

    @Override
    public int getCategory() {
        return 1;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void check(Object data) {
        // A non-SensorsData argument throws ClassCastException.
        pushSensors((SensorsData) data);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void reset() {

    }

    public void pushSensors(SensorsData sData) {
        // Each sensor is optional, so a sample with only accelerometer data pushes just that
        // reading. Every present reading must carry at least three values, read as indexes 0 to 2,
        // along with its own timestamp.
        if (sData.getGyro() != null) {
            com.didi.idr.Collision.getInstance().pushGys(sData.getGyro().getData()[0],
                    sData.getGyro().getData()[1],
                    sData.getGyro().getData()[2],
                    sData.getGyro().getTimeStamp());
        }

        if (sData.getAcc() != null) {
            com.didi.idr.Collision.getInstance().pushAcc(sData.getAcc().getData()[0],
                    sData.getAcc().getData()[1],
                    sData.getAcc().getData()[2],
                    sData.getAcc().getTimeStamp());
        }

        if (sData.getMagn() != null) {
            com.didi.idr.Collision.getInstance().pushMagn(sData.getMagn().getData()[0],
                    sData.getMagn().getData()[1],
                    sData.getMagn().getData()[2],
                    sData.getMagn().getTimeStamp());
        }
    }
}
