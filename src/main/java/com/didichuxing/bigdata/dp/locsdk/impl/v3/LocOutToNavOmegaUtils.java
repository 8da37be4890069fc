/*
 * Keeps one static reporting window that counts location outputs and records long gaps between
 * them, then sends a summary event to Omega once the window lasts 15 minutes. Each output is fed
 * in through recordLocOutputTime, which updates the shared static fields and decides when to
 * report. resetCounters clears the window's data but keeps the timestamps, while resetTimes clears
 * both timestamps so the next output starts a fresh window.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didi.vdr.VDRApolloProxy;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;

/**
 * Tracks delays between location outputs and reports them periodically to Omega.
 */
public class LocOutToNavOmegaUtils {

    public static final String OG_LOC_OUTPUT_TO_NAV = "pub_loc_output_to_nav_bt";
    public static int locOutputTotalCount = 0;
    public static long lastOmegaUploadTime = 0;


    /**
     * Record the last output time
     */
    public static long lastLocOutputTime = 0;

    /**
     * Count the output delays not less than LOC_OUTPUT_TO_NAV_DELAY_TIME. The key is the last normal output time, and the value is time delta
     */
    public static HashMap<Long, Long> delayInfoMap = new HashMap<>();

    public static final long LOC_OUTPUT_TO_NAV_DELAY_TIME = 1500;

    /**
     * Upload omega records every 15 minutes
     */
    public static final long OG_UPLOAD_SAMPLE_TIME_MS = 15 * 60 * 1000;

    public static void resetCounters() {
        locOutputTotalCount = 0;
        delayInfoMap.clear();
    }

    public static void resetTimes() {
        lastLocOutputTime = 0;
        lastOmegaUploadTime = 0;
    }

    /**
     * A non-positive time is ignored entirely and is not counted.
     */
    public static void recordLocOutputTime(long curTime) {
        if (curTime <= 0) {
            return;
        }
        locOutputTotalCount++;
        long deltaTime = curTime - lastLocOutputTime;
        // The first output has no earlier one to compare with, so it logs no gap; e.g. last=1000,
        // cur=2600 gives delta 1600, which is at least 1500, so 1000=1600 is stored.
        if (lastLocOutputTime > 0 && deltaTime >= LOC_OUTPUT_TO_NAV_DELAY_TIME) {
            delayInfoMap.put(lastLocOutputTime, deltaTime);
        }
        lastLocOutputTime = curTime;

        // The first output after a time reset opens the upload window instead of uploading.
        if (lastOmegaUploadTime == 0) {
            lastOmegaUploadTime = curTime;
            return;
        }

        if (curTime - lastOmegaUploadTime >= OG_UPLOAD_SAMPLE_TIME_MS) {
            // Upload to OmegaSDK
            if (VDRApolloProxy.isOmegaUploadEnabled()) {
                HashMap<String, Object> omegaAttrs = new HashMap<>();

                // The attribute key names depend on the mode, with a _vdr suffix when not
                // ESKF-only.
                if (LocCenter.isOnlyOpenEskf) {
                    omegaAttrs.put("loc_total_count", locOutputTotalCount);
                    if (delayInfoMap.isEmpty() == false) {
                        omegaAttrs.put("delay_info_array", delayInfoMap.toString());
                    }
                } else {
                    omegaAttrs.put("loc_total_count_vdr", locOutputTotalCount);
                    if (delayInfoMap.isEmpty() == false) {
                        omegaAttrs.put("delay_info_array_vdr", delayInfoMap.toString());
                    }
                }

                omegaAttrs.put("device_model", WsgSecInfo.getDeviceModel());
                omegaAttrs.put("order_id", FLPManager.mOrderId);
                omegaAttrs.put("driver_state", FLPManager.mDriverState);
                omegaAttrs.put("is_back_ground", WsgSecInfo.isAppBackground());

                Omega.trackEvent(OG_LOC_OUTPUT_TO_NAV,  omegaAttrs);
            }

            // The window restarts and counters clear even when upload is disabled, so the next
            // report holds only the next window's data.
            lastOmegaUploadTime = curTime;
            resetCounters();
        }
    }
}
