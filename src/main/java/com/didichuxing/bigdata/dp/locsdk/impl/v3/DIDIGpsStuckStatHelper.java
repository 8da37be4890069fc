/*
 * Reports jumps between consecutive locations from GPSFLPUnifier: the listener posts each location
 * to ThreadDispatcher, where checkStuck compares it with the previous one and calls
 * OmegaUtils.trackGpsStuck when distanceTo exceeds 65. start and stop add and remove the listener
 * only when ENABLED, read once at class load, is true; stop also clears the remembered location
 * through the same dispatcher.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.OmegaUtils;

/**
 * GPS定位stuck统计：相邻两次定位距离超过阈值时上报
 */
public class DIDIGpsStuckStatHelper {

    public static final boolean ENABLED = ApolloProxy.getInstance().isGpsStuckStatEnabled();

    public static class InstanceHolder {
        public static final DIDIGpsStuckStatHelper INSTANCE = new DIDIGpsStuckStatHelper();
    }

    public static DIDIGpsStuckStatHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static final int STUCK_DISTANCE_METERS = 65;
    /**
     * Previous fix for the comparison; written by checkStuck and clearLastLocation, which this
     * class runs from dispatcher tasks.
     */
    public DIDILocation lastLocation = null;

    public LocationUpdateInternalListener locationListener = new LocationUpdateInternalListener() {
        @Override
        public void onLocationError(ErrInfo errInfo, long internalTimestamp) {

        }

        @Override
        public void onLocationChanged(final DIDILocation location, long internalTimestamp) {
            ThreadDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    checkStuck(location);
                }
            });
        }
    };

    public final void clearLastLocation() {
        lastLocation = null;
    }

    public void start() {
        if (! ENABLED) {
            return;
        }
        GPSFLPUnifier.getInstance().addLocationListener(locationListener);
    }

    public void stop() {
        if (! ENABLED) {
            return;
        }
        GPSFLPUnifier.getInstance().removeLocationListener(locationListener);
        ThreadDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                clearLastLocation();
            }
        });
    }

    /**
     * 判断是否产生了stuck，距离超过阈值时上报
     * @param location
     */
    public final void checkStuck(DIDILocation location) {
        if (location == null) {
            return;
        }

        // Returning here leaves lastLocation at the older fix, so the first comparison after stats
        // come back on spans the whole gap.
        if (! Config.isStatEnabled()) {
            return;
        }

        if (lastLocation != null) {
            double distanceMeters = lastLocation.distanceTo(location);
            // Example: fixes 70 apart and 1,000 ms apart in elapsed realtime are reported as (70,
            // 1000, previous source, new source); exactly 65 is not reported.
            if (distanceMeters > STUCK_DISTANCE_METERS) {
                long deltaTimeMillis = location.getElapsedRealtime() - lastLocation.getElapsedRealtime();
                OmegaUtils.trackGpsStuck(distanceMeters, deltaTimeMillis, lastLocation.getSource(), location.getSource());
            }
        }
        lastLocation = location;
    }
}
