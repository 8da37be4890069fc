/*
 * Reads tracking and warning switches plus GPS and sensor sampling settings from an Apollo toggle
 * whose name the caller passes in. fromApollo fills a new instance when the toggle is allowed and
 * has an experiment. Otherwise it returns an instance with the field defaults, where gpsAcc,
 * distractionBackgroundDuration, sensorCollectionFrequency and imuUpdateInterval are all 0.
 */
package com.didichuxing.tracklib.model;

import androidx.annotation.NonNull;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.EmptyExperiment;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.tracklib.util.AssertUtil;

public class ApolloOpenConfig {

    public static final String TRACKS_OPEN = "tracks_open";

    public static final String RIDE_OPEN = "ride_open";

    // 报警开关
    public static final String WARNING_OPEN = "warning_open";

    public static final String GPS_INTERVAL = "tracks_gps_interval";

    public static final String SENSOR_RULE_VERSION = "tracks_sensor_running_version";

    public static final String GPS_INTERVAL_MIN = "tracks_gps_interval_min";

    public static final String LOCATION_ACCELERATION_ACC = "tracks_gps_acc";

    public static final String DISTRACTION_BACKGROUND_DURATION =
            "tracks_distraction_background_duration";

    public static final String IMU_GPS_COLLECT_FREQUENCY = "tracks_sensor_collection_frequency";

    public static final String IMU_UPDATE_INTEVAL = "imu_update_interval";

    public int tracksOpen = 0;

    public int warningOpen = 0;

    /**
     * Stays 30 only on the fallback path; fromApollo uses 180 as its default instead.
     */
    public float gpsInterval = 30;

    public float gpsIntervalMin = 2;

    public int sensorRuleVersion = 32;

    public float gpsAcc;

    public float distractionBackgroundDuration;

    public int sensorCollectionFrequency;

    public float imuUpdateInterval;

    public float getDistractionBackgroundDuration() {
        return distractionBackgroundDuration;
    }

    public float getGpsInterval() {
        return gpsInterval;
    }

    public float getGpsIntervalMin() {
        return gpsIntervalMin;
    }

    public int getSensorCollectionFrequency() {
        return sensorCollectionFrequency;
    }

    public float getGpsAcc() {
        return gpsAcc;
    }

    public int getSensorRuleVersion() {
        return sensorRuleVersion;
    }

    public float getImuUpdateInterval() {
        return imuUpdateInterval;
    }

    public static ApolloOpenConfig fromApollo(@NonNull String openConfigName) {
        IToggle apollo = Apollo.getToggle(openConfigName);
        if (apollo != null && apollo.allow()) {
            IExperiment experiment = apollo.getExperiment();
            // Reports a missing experiment or an EmptyExperiment through AssertUtil. An
            // EmptyExperiment is still non-null, so it passes the next check and its parameters
            // are read.
            AssertUtil.assertSilently(experiment != null && !(experiment instanceof EmptyExperiment),
                    "获取不到apollo开关参数配置，检查apollo参数配置");
            if (experiment != null) {
                ApolloOpenConfig config = new ApolloOpenConfig();
                config.tracksOpen = experiment.getParam(TRACKS_OPEN, 0).intValue();
                config.warningOpen = experiment.getParam(WARNING_OPEN, 0).intValue();
                // Read with intValue, so a fractional setting such as 2.5 is cut to 2 before it
                // goes into the float field.
                config.gpsInterval = experiment.getParam(GPS_INTERVAL, 180).intValue();
                config.sensorRuleVersion = experiment.getParam(SENSOR_RULE_VERSION, 32).intValue();
                config.gpsIntervalMin = experiment.getParam(GPS_INTERVAL_MIN, 3f).floatValue();
                config.gpsAcc = experiment.getParam(LOCATION_ACCELERATION_ACC, 2f).floatValue();
                config.distractionBackgroundDuration =
                        experiment.getParam(DISTRACTION_BACKGROUND_DURATION, 2f).floatValue();
                config.sensorCollectionFrequency =
                        experiment.getParam(IMU_GPS_COLLECT_FREQUENCY, 10).intValue();
                // Multiplied by 1000, so the default 0.01 becomes 10 and a setting of 0.02 becomes
                // 20.
                config.imuUpdateInterval =
                        experiment.getParam(IMU_UPDATE_INTEVAL, 0.01f).floatValue() * 1000;
                return config;
            }
        }
        // On this path tracksOpen and warningOpen stay 0.
        return new ApolloOpenConfig();
    }

    public int getTracksOpen() {
        return tracksOpen;
    }

    public int getWarningOpen() {
        return warningOpen;
    }
}
