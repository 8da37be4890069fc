package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didi.flp.data_structure.FLPLocation;
import com.didichuxing.bigdata.dp.locsdk.LocData;

/**
 * Corrects fix times with the offset of the device clock against network time, once known.
 */
public class LocNTPHelper {
    /**
     * Network time minus device time (ms); 0 until setOffset.
     */
    public static volatile long offsetMs = 0;
    public static volatile boolean known = false;

    public static void setOffset(long networkTime, long deviceTime) {
        offsetMs = networkTime - deviceTime;
        known = true;
    }

    public static void applyNtpTime(FLPLocation location) {
        if (known && location != null) {
            location.setTimestamp(location.getTimestamp() + offsetMs);
        }
    }

    public static void applyNtpTime(LocData data) {
        if (known && data != null) {
            data.timestamp += offsetMs;
        }
    }
}
