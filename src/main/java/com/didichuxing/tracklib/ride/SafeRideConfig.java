/*
 * Holds the ride-safety thresholds in one process-wide instance. Its fields start at built-in
 * defaults, and syncConfig can overwrite them from the Apollo toggle KEY_TOGGLE and its experiment
 * parameters. isEnabled reads the toggle on every call instead of caching it. The tracker and
 * validator read the getters each time they need a value, so a syncConfig takes effect on their
 * next use.
 */
package com.didichuxing.tracklib.ride;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.tracklib.component.log.LogUtil;

public class SafeRideConfig {

    public static final String TAG = "SafeRideConfig";

    public static final String KEY_TOGGLE = "tracks_safe_ride_toggle";
    public static final String KEY_ANALYSIS_DURATION = "analysis_duration_in_second";
    public static final String KEY_UPLOAD_CACHE_DURATION = "upload_cache_duration_in_second";
    public static final String KEY_LOC_ACCURACY = "loc_accuracy";
    public static final String KEY_SPEED_MIN = "speed_min_kmh";
    public static final String KEY_SPEED_MAX = "speed_max_kmh";
    public static final String KEY_SPEED_OVER = "speed_over_kmh";

    public static final SafeRideConfig INSTANCE = new SafeRideConfig();

    /**
     * Defaults match the fallback values syncConfig passes for each key. Durations are in seconds
     * and speeds in km/h, since callers compare them with speeds multiplied by 3.6. Accuracy is
     * compared against location accuracy by the validator.
     */
    public long analysisDurationSec = 10;
    public long uploadCacheDurationSec = 300;
    public int locAccuracy = 25;
    public int speedMinKmh = 10;
    public int speedMaxKmh = 45;
    public int speedOverKmh = 30;

    public static synchronized SafeRideConfig getInstance() {
        return INSTANCE;
    }

    public long getAnalysisDurationSec() {
        return analysisDurationSec;
    }

    public long getUploadCacheDurationSec() {
        return uploadCacheDurationSec;
    }

    public int getLocAccuracy() {
        return locAccuracy;
    }

    public int getSpeedMinKmh() {
        return speedMinKmh;
    }

    public int getSpeedMaxKmh() {
        return speedMaxKmh;
    }

    public int getSpeedOverKmh() { return speedOverKmh; }

    public boolean isEnabled() {
        IToggle toggle = Apollo.n(KEY_TOGGLE);
        return toggle != null && toggle.a();
    }

    /**
     * Fields are replaced only when the toggle is non-null, its a() returns true and c() yields an
     * experiment; otherwise the current values stay, even if an earlier sync set them.
     */
    public void syncConfig() {
        LogUtil.logFeature(TAG, "syncConfig", "Sync config...");
        IToggle toggle = Apollo.n(KEY_TOGGLE);
        if (toggle != null && toggle.a()) {
            IExperiment experiment = toggle.c();
            if (experiment != null) {
                LogUtil.logFeature(TAG, "syncConfig", "Load " + experiment.toJsonObject());
                // Each value is narrowed through intValue, including the two duration fields
                // declared long.
                this.analysisDurationSec = experiment.b(KEY_ANALYSIS_DURATION, 10).intValue();
                this.uploadCacheDurationSec = experiment.b(KEY_UPLOAD_CACHE_DURATION, 300).intValue();
                this.locAccuracy = experiment.b(KEY_LOC_ACCURACY, 25).intValue();
                this.speedMinKmh = experiment.b(KEY_SPEED_MIN, 10).intValue();
                this.speedMaxKmh = experiment.b(KEY_SPEED_MAX, 45).intValue();
                this.speedOverKmh = experiment.b(KEY_SPEED_OVER, 30).intValue();
            } else {
                LogUtil.logFeature(TAG, "syncConfig", "Config not exists.");
            }
        }
    }

}
