// Stand-in for the fused-location SDK: its satellite-shade helper.
package com.didi.flp.gnss;

import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import com.didi.vdr.entity.VDRLinkInfo;

/**
 * Estimates how much of the sky is shaded from the satellites seen: the share of weak signals
 * among all tracked satellites.
 */
public class GnssAssistManager {
    public static final float WEAK_CN0 = 25f;

    public static volatile GnssAssistManager instance;

    public volatile GnssShadeIdentifyResult shadeIdentifyResult;
    public volatile int slopeStatus;
    public volatile VDRLinkInfo linkInfo;

    public static GnssAssistManager getInstance() {
        if (instance == null) {
            synchronized (GnssAssistManager.class) {
                if (instance == null) {
                    instance = new GnssAssistManager();
                }
            }
        }
        return instance;
    }

    public void onGnssStatusChanged(GnssStatus status, long timestamp) {
        int count = status.getSatelliteCount();
        int weak = 0;
        for (int i = 0; i < count; i++) {
            if (status.getCn0DbHz(i) < WEAK_CN0) {
                weak++;
            }
        }
        apply(count, weak, timestamp);
    }

    public void onGpsStatusChanged(GpsStatus status, long timestamp) {
        int count = 0;
        int weak = 0;
        for (GpsSatellite satellite : status.getSatellites()) {
            count++;
            if (satellite.getSnr() < WEAK_CN0) {
                weak++;
            }
        }
        apply(count, weak, timestamp);
    }

    public final void apply(int count, int weak, long timestamp) {
        GnssShadeIdentifyResult result = new GnssShadeIdentifyResult();
        float ratio = count == 0 ? 1f : (float) weak / count;
        result.setShadeRatio(ratio);
        result.setShadeConfidence(count == 0 ? 0f : Math.min(1f, count / 10f));
        result.setShadeState(ratio >= 0.5f ? 1 : 0);
        result.setShadeLevel((int) (ratio * 4));
        result.setShadeTime(timestamp);
        shadeIdentifyResult = result;
    }

    public GnssShadeIdentifyResult getShadeIdentifyResult() {
        return shadeIdentifyResult;
    }

    public void updateSlopeStatus(int status) {
        slopeStatus = status;
    }

    public void setLinkInfo(VDRLinkInfo info) {
        linkInfo = info;
    }

    public void release() {
        shadeIdentifyResult = null;
        linkInfo = null;
    }
}
