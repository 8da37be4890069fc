/*
 * Creates risk-driving checkers. These are a V5 sensor checker built from a model byte array and a
 * config string, a plain GPS checker, an acceleration checker, and a location warning checker. The
 * sensor, acceleration and warning checkers are given the caller's callback.
 */
package com.didichuxing.tracklib.checker;

import androidx.annotation.NonNull;

import com.didichuxing.tracklib.checker.location.LocAccelerationChecker;
import com.didichuxing.tracklib.checker.location.LocConfig;
import com.didichuxing.tracklib.checker.location.LocGpsChecker;
import com.didichuxing.tracklib.checker.location.LocationWarnChecker;
import com.didichuxing.tracklib.checker.sensor.V5SensorChecker;
import com.didichuxing.tracklib.model.ApolloOpenConfig;
import com.didichuxing.tracklib.model.Location;
import com.didichuxing.tracklib.model.SensorsData;

public class CheckerFactory {
    public static RiskDrivingChecker<SensorsData> createSensorChecker(OnCheckerListener listener, CheckerCallback<SensorsData> callback, byte model[],
                                                                      String config) {
        return new V5SensorChecker(listener, callback, model, config);
    }

    public static RiskDrivingChecker<Location> createGpsChecker() {
        return new LocGpsChecker();
    }

    public static RiskDrivingChecker<Location> createAccelerationChecker(CheckerCallback<Location> callback, @NonNull ApolloOpenConfig apolloGpsOpenConfig) {
        LocConfig config = new LocConfig();
        // Only the GPS accuracy from the open config is copied; other LocConfig fields stay as
        // constructed.
        config.acc = apolloGpsOpenConfig.getGpsAcc();
        return new LocAccelerationChecker(config, callback);
    }

    public static LocationWarnChecker createLocationWarnChecker(CheckerCallback<Location> callback) {
        return new LocationWarnChecker(callback);
    }
}
