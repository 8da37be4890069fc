/*
 * Detects a sustained speed-up from a stream of locations. check compares each fix with the one
 * before it. While speed keeps rising, the earlier fix is buffered. The first step that does not
 * rise closes the run: its last rising fix is added and this checker is posted to run. run drains
 * the buffered run and measures acceleration and duration from its first fix to its last. It
 * reports the whole list when both meet the configured limits.
 */
package com.didichuxing.tracklib.checker.location;

import androidx.annotation.NonNull;

import com.didichuxing.tracklib.RiskBehavior;
import com.didichuxing.tracklib.checker.AbstractDrivingChecker;
import com.didichuxing.tracklib.checker.CheckerCallback;
import com.didichuxing.tracklib.checker.ConfigType;
import com.didichuxing.tracklib.common.CacheCollection;
import com.didichuxing.tracklib.model.Location;
import com.didichuxing.tracklib.util.L;

import java.util.List;

/**
 * 加速度异常
 */
public class LocAccelerationChecker extends AbstractDrivingChecker<Location> {

    public static final String TAG = "LocAccelerationChecker";
    /**
     * The last fix passed to check, compared with the next one; null only before the first call.
     */
    public Location prevLocation;
    /**
     * Replaced by the constructor argument unless that is null, so thresholds always have values.
     */
    public LocConfig config = new LocConfig();
    public CacheCollection<Location> locations = new CacheCollection<>(10000L);

    public LocAccelerationChecker(LocConfig config, CheckerCallback<Location> callback) {
        super(callback);
        if (config != null) {
            this.config = config;
        }
    }

    @Override
    public int getCategory() {
        return 4;
    }

    @Override
    public int getRiskLevel() {
        return 2;
    }

    @NonNull
    @Override
    public ConfigType getConfigType() {
        return ConfigType.ACCELERATION;
    }

    @Override
    public void reset() {
    }

    @Override
    public void run() {

        // Draining empties the buffer, so the next rising run starts fresh.
        List<Location> list = locations.drainAll();

        if (list.size() >= config.accSize) {

            Location startLoc = list.get(0);
            Location endLoc = list.get(list.size() - 1);

            long duration = endLoc.getTimeStamp() - startLoc.getTimeStamp();
            float acceleration = calcAcceleration(startLoc, endLoc);

            // Both limits must hold: a steep but short burst, or a long but gentle one, is not
            // reported.
            if (acceleration >= config.acc && duration >= config.accDuration) {
                L.logErrorTagged(TAG, "[onRiskFound] a: " + calcAcceleration(startLoc, endLoc) + " duration: " + duration);
                reportList(RiskBehavior.ACCELERATION, list);
            }
        }

        // Cleared whether or not anything was reported, pairing with setBusy(true) in check.
        setBusy(false);
    }

    /**
     * Speed change divided by time change, times 1000; e.g. speeds 5 then 8 with timestamps 1000
     * apart give 3/1000*1000 = 3. Equal timestamps return 0 instead of dividing by a zero
     * interval.
     */
    public final float calcAcceleration(@NonNull Location startLoc, @NonNull Location endLoc) {

        float startSpeed = startLoc.getMSSpeed();
        float endSpeed = endLoc.getMSSpeed();
        long startTimestamp = startLoc.getTimeStamp();
        long endTimestamp = endLoc.getTimeStamp();

        if (startTimestamp != endTimestamp) {
            return ((endSpeed - startSpeed) / (endTimestamp - startTimestamp)) * 1000;
        }

        return 0;
    }

    @Override
    public void check(@NonNull Location data) {
        if (prevLocation != null) {
            // A rising step only buffers. A flat or falling step ends the run, and posting happens
            // only if a run was buffered, so the drained list holds at least two fixes.
            if (calcAcceleration(prevLocation, data) > 0) {
                locations.add(prevLocation);
            } else {
                if (!locations.isEmpty()) {
                    setBusy(true);
                    locations.add(prevLocation);
                    postRunnable(this);
                }
            }
        }

        prevLocation = data;
    }
}
