// Stand-in for the fused-location SDK: its GNSS status summary.
package com.didi.flp.data_structure;

import android.location.GnssStatus;
import android.os.SystemClock;

/**
 * The satellites of the last GNSS status: how many are used in the fix and their signal.
 */
public class GnssStatusWrapper {
    public static final long MIN_GAP_MS = 900L;
    public static final long RECENT_MS = 3000L;

    public volatile long lastTimestamp = 0L;
    public volatile long lastUpdateElapsed = 0L;
    public volatile int fixSatelliteNum = 0;
    public volatile float signalLevel = 0f;
    public volatile float totalCnr = 0f;

    /**
     * Statuses closer than MIN_GAP_MS to the last one taken are skipped.
     */
    public boolean shouldSkip(long timestamp) {
        return lastTimestamp > 0 && timestamp - lastTimestamp < MIN_GAP_MS && timestamp >= lastTimestamp;
    }

    public void update(GnssStatus status, long timestamp) {
        int used = 0;
        float total = 0f;
        float usedCnr = 0f;
        for (int i = 0; i < status.getSatelliteCount(); i++) {
            float cnr = status.getCn0DbHz(i);
            total += cnr;
            if (status.usedInFix(i)) {
                used++;
                usedCnr += cnr;
            }
        }
        fixSatelliteNum = used;
        totalCnr = total;
        signalLevel = used > 0 ? usedCnr / used : 0f;
        lastTimestamp = timestamp;
        lastUpdateElapsed = SystemClock.elapsedRealtime();
    }

    public int getFixSatelliteNum() {
        return fixSatelliteNum;
    }

    public float getSignalLevel() {
        return signalLevel;
    }

    public float getTotalCnr() {
        return totalCnr;
    }

    public boolean isUpdatedRecently() {
        return lastUpdateElapsed > 0 && SystemClock.elapsedRealtime() - lastUpdateElapsed < RECENT_MS;
    }
}
