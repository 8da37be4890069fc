/*
 * The singleton gets network fixes through updateNetLocation and GPS fixes through updateGps. Both
 * paths share lastNet and lastNetTime, and badCount is the run length of far-off GPS fixes. The
 * caller passes its own clock value, but the network time comes from System.currentTimeMillis, so
 * both must use wall-clock milliseconds. release clears the data and the handler but keeps the
 * listener.
 */
package com.didi.flp.v2.scene_loc_fusion;

import android.location.Location;
import android.os.Handler;
import com.didi.flp.NoFusionListener;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.vdr.entity.DidiVDRLocation;

/**
 * Watches GPS against the network location: when BAD_COUNT fixes in a row lie more than
 * BAD_DISTANCE_M from a fresh network location (beyond both accuracies), fusing is stopped through
 * the no-fusion listener, on the provider's handler.
 */
public class BadGPSFusion {
    public static final int BAD_COUNT = 3;
    public static final double BAD_DISTANCE_M = 500;
    public static final long NET_VALID_MS = 30000L;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    public static volatile BadGPSFusion instance;

    public volatile Handler handler;
    public volatile NoFusionListener noFusionListener;
    public volatile NetLocation lastNet;
    public volatile long lastNetTime;
    public int badCount;

    public static BadGPSFusion getInstance() {
        if (instance == null) {
            synchronized (BadGPSFusion.class) {
                if (instance == null) {
                    instance = new BadGPSFusion();
                }
            }
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setNoFusionListener(NoFusionListener listener) {
        this.noFusionListener = listener;
    }

    public void updateNetLocation(NetLocation location) {
        if (location != null) {
            lastNet = location;
            // Stamped with wall-clock time; updateGps compares it with the caller's now.
            lastNetTime = System.currentTimeMillis();
        }
    }

    public void updateGps(Location gps, DidiVDRLocation vdrLocation, long now) {
        NetLocation net = lastNet;
        // With no GPS, no network fix, or a network fix older than 30 s, the run is reset, so bad
        // fixes must be consecutive while network data is fresh.
        if (gps == null || net == null || now - lastNetTime > NET_VALID_MS) {
            badCount = 0;
            return;
        }
        double distance = CoordinateUtils.getDistance(gps.getLongitude(), gps.getLatitude(), net.getLon(), net.getLat());
        // With GPS accuracy 20 m and network accuracy 80 m, the limit is 500 + 20 + 80 = 600 m, so
        // a 650 m gap counts as bad.
        if (distance > BAD_DISTANCE_M + gps.getAccuracy() + net.getAccuracy()) {
            badCount++;
        } else {
            badCount = 0;
        }
        if (badCount >= BAD_COUNT) {
            // Reset before notifying, so a further notice needs three more bad fixes in a row.
            badCount = 0;
            // Reads the volatile fields into locals once, so release running at the same time
            // cannot null them between the check and the use.
            final NoFusionListener listener = noFusionListener;
            Handler h = handler;
            if (listener != null) {
                if (h != null) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onNoFusion();
                        }
                    });
                } else {
                    // With no handler set, which is also the case after release, the listener runs
                    // at once on the thread that called updateGps.
                    listener.onNoFusion();
                }
            }
        }
    }

    public void release() {
        lastNet = null;
        lastNetTime = 0;
        badCount = 0;
        handler = null;
    }
}
