// Stand-in for the fused-location SDK: its GPS status summary.
package com.didi.flp.data_structure;

import android.location.GpsSatellite;
import android.location.GpsStatus;

/**
 * The satellites of the last (pre-API 24) GPS status.
 */
public class GpsStatusWrapper {
    public volatile long lastTimestamp = 0L;
    public volatile int satelliteNum = 0;
    public volatile int fixSatelliteNum = 0;

    public boolean shouldSkip(GpsStatus status, long timestamp) {
        return status == null || (lastTimestamp > 0 && timestamp - lastTimestamp < GnssStatusWrapper.MIN_GAP_MS && timestamp >= lastTimestamp);
    }

    public void update(GpsStatus status, long timestamp) {
        int all = 0;
        int used = 0;
        for (GpsSatellite satellite : status.getSatellites()) {
            all++;
            if (satellite.usedInFix()) {
                used++;
            }
        }
        satelliteNum = all;
        fixSatelliteNum = used;
        lastTimestamp = timestamp;
    }

    public int getSatelliteNum() {
        return satelliteNum;
    }

    public int getFixSatelliteNum() {
        return fixSatelliteNum;
    }
}
