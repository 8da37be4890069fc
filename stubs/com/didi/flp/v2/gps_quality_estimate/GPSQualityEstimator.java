// Stand-in for the fused-location SDK: its GPS quality grader.
package com.didi.flp.v2.gps_quality_estimate;

import android.os.SystemClock;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.v2.entity.InternalLocation;

/**
 * Grades the GPS from how far it lies from the network locations of the same moment: 2 good,
 * 1 doubtful, 0 bad, -1 unknown.
 */
public class GPSQualityEstimator {
    public static final long NET_VALID_MS = 30000L;

    public static volatile GPSQualityEstimator instance;

    public volatile NetLocation lastNetLocation;
    public volatile long lastNetElapsed;
    public volatile boolean wifiAvailable = true;
    public volatile int lastQuality = -1;

    public static GPSQualityEstimator getInstance() {
        if (instance == null) {
            synchronized (GPSQualityEstimator.class) {
                if (instance == null) {
                    instance = new GPSQualityEstimator();
                }
            }
        }
        return instance;
    }

    public void updateNetLocation(NetLocation location) {
        if (location != null) {
            lastNetLocation = location;
            lastNetElapsed = SystemClock.elapsedRealtime();
            wifiAvailable = true;
        }
    }

    public void onWifiUnavailable() {
        wifiAvailable = false;
    }

    public int estimateQuality(InternalLocation location) {
        NetLocation net = lastNetLocation;
        if (location == null || net == null || SystemClock.elapsedRealtime() - lastNetElapsed > NET_VALID_MS) {
            lastQuality = -1;
            return lastQuality;
        }
        double distance = CoordinateUtils.getDistance(location.getLongitude(), location.getLatitude(), net.getLon(), net.getLat());
        float allowed = Math.max(net.getAccuracy(), 30f) + Math.max(location.getAccuracy(), 0f);
        if (distance <= allowed) {
            lastQuality = 2;
        } else if (distance <= allowed * 3) {
            lastQuality = 1;
        } else {
            lastQuality = 0;
        }
        return lastQuality;
    }

    public void reset() {
        lastQuality = -1;
    }

    public void clear() {
        lastNetLocation = null;
        lastNetElapsed = 0;
        lastQuality = -1;
        wifiAvailable = true;
    }
}
