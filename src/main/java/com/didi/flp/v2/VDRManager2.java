/*
 * Wraps two VDR components, a location provider and a sensor trace manager, in one process-wide
 * singleton that forwards configuration, fused (FLP) fixes, platform locations and GNSS/GPS status
 * to whichever of them exists. initLocationProvider stores the Context that initSensorTraceManager
 * later hands to the trace manager, so it should run first. Every forwarding method checks its
 * target for null, so calls made before the matching init do nothing. startSensorTrace and
 * stopSensorTrace are synchronized on this instance.
 */
package com.didi.flp.v2;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.utils.StringUtils;
import com.didi.vdr.DidiVDRLocationProvider;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.VDRLogInterface;
import com.didi.vdr.VDRSensorTraceManager;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.FLPPosition;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;

import java.util.Map;

public class VDRManager2 {
    public VDRSensorTraceManager mVDRSensorTraceManager;
    public DidiVDRLocationProvider mDidiVDRLocationProvider;
    /**
     * Set only by initLocationProvider from VDRApolloProxy.isVdrEnabled(); stays false until that
     * runs.
     */
    public boolean VdrEnabled = false;

    /**
     * Saved by initLocationProvider; initSensorTraceManager passes it to the trace manager, and it
     * is null there if init order is reversed.
     */
    public Context mContext;

    private VDRManager2() {
    }

    /**
     * 静态内部类单例模式
     */
    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first initialized, which the JVM does once and
         * thread-safely, so getInstance needs no locking.
         */
        public static final VDRManager2 INSTANCE = new VDRManager2();

    }

    public static VDRManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public DidiVDRLocation getVDRLocation() {
        if (mDidiVDRLocationProvider != null) {
            DidiVDRLocation location = mDidiVDRLocationProvider.getVDRLocation();
            if (location != null) {
                // Only source tags 1, 2 and 5 pass. Any other tag, such as 3, is logged and yields
                // null, the same result as having no provider or no location.
                if (location.src == 1 || location.src == 2 || location.src == 5) {
                    return location;
                } else {
                    StringUtils.info("[FLP.VDR] --> VDRManager2.getVDRLocation src tag invalid:" + location.src);
                    return null;
                }
            }
        }
        return null;
    }

    public void initLocationProvider(Context context, Handler backgroundHandler) {
        this.mContext = context;
        // The provider is created only when this flag comes back false. Otherwise the field keeps
        // its previous value, and the provider methods below skip their work while it is null.
        VdrEnabled = VDRApolloProxy.isVdrEnabled();
        if (!VdrEnabled) {
            mDidiVDRLocationProvider = DidiVDRLocationProvider.getInstance(mContext, backgroundHandler, true);
        }
    }

    public void initSensorTraceManager(Handler backgroundHandler) {
        // The trace manager is fetched and initialized even if it was initialized before, using
        // whatever mContext currently holds.
        mVDRSensorTraceManager = VDRSensorTraceManager.getInstance();
        if (mVDRSensorTraceManager != null) {
            StringUtils.info("mVDRSensorTraceManager init");
            mVDRSensorTraceManager.init(mContext, backgroundHandler);
        }
    }

    public void setLogInterface(final IBamaiLogInterface logInterface) {
        if (mDidiVDRLocationProvider != null) {
            // Adapts IBamaiLogInterface to VDRLogInterface by forwarding both methods. It is
            // registered only if the provider already exists, so calling this before
            // initLocationProvider leaves the provider without a logger.
            mDidiVDRLocationProvider.setLogInterface(new VDRLogInterface() {
                @Override
                public void writeLog(String message) {
                    logInterface.writeLog(message);
                }

                @Override
                public void log(String message) {
                    logInterface.log(message);
                }
            });
        }
    }

    public void setLinkInfo(VDRLinkInfo info) {
        if (mDidiVDRLocationProvider != null) {
            mDidiVDRLocationProvider.setLinkInfo(info);
        }
    }

    public void updateSensorStatus(int eventType, String traceId) {
        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.setOrder(eventType, traceId);
        }
    }

    public void setTraceId(String traceId) {
        if (mDidiVDRLocationProvider != null) {
            mDidiVDRLocationProvider.setTraceId(traceId);
        }
    }

    public void onTraceEvent(long time, String event) {
    }

    /**
     * One value drives both components: the provider's mode and the trace manager's driver state.
     */
    public void setMode(int defaultMode) {
        if (mDidiVDRLocationProvider != null) {
            mDidiVDRLocationProvider.setMode(defaultMode);
        }

        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.setDriverState(defaultMode);
        }
    }

    public void setTraceTag(String orderInfo) {
        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.setOrderInfo(orderInfo);
        }
    }

    /**
     * As with setMode, the same source type goes to the provider and, as trace state, to the trace
     * manager.
     */
    public void setSourceType(int sourceType) {
        if (mDidiVDRLocationProvider != null) {
            mDidiVDRLocationProvider.setSourceType(sourceType);
        }

        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.setTraceState(sourceType);
        }
    }

    public void setGeoPoints(GeoPoint[] points) {
        if (mDidiVDRLocationProvider != null) {
            mDidiVDRLocationProvider.setGeoPoints(points);
        }
    }

    public void updateExtras(boolean flag, Map<String, String> map) {
        if (mDidiVDRLocationProvider != null) {
            mDidiVDRLocationProvider.updateExtras(flag, map);
        }
    }

    public synchronized void startSensorTrace() {
        try {
            // A sample time of zero or less means no trace is started; for example, 0 is logged
            // and start() is skipped. Any exception, including one from VDRApolloProxy, is caught
            // and logged as a stack trace.
            final long sampletime = VDRApolloProxy.getSampleTime();
            StringUtils.info("mVDRSensorTraceManager new trace max time=" + sampletime);
            if (mVDRSensorTraceManager != null && sampletime > 0) {
                // The interval is set before start() so that the new trace uses this sample time.
                mVDRSensorTraceManager.setInterval(sampletime);
                StringUtils.info("mVDRSensorTraceManager start");
                mVDRSensorTraceManager.start();
            }
        } catch (Exception e) {
            StringUtils.info(Log.getStackTraceString(e));
        }
    }

    public void stopLocationProvider() {
        if (mDidiVDRLocationProvider != null) {
            mDidiVDRLocationProvider.stop();
        }
    }

    public synchronized void stopSensorTrace() {
        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.stop();
            StringUtils.info("[FLP.VDR] --> stop sensor trace at " + System.currentTimeMillis());
        }
    }

    public void startLocationProvider() {
        if (mDidiVDRLocationProvider != null) {
            mDidiVDRLocationProvider.start();
        }
    }

    public void feedFlpLocation(FLPLocation location) {
        if (mDidiVDRLocationProvider != null) {
            // Copies the fused fix field by field into the provider's own type. location must be
            // non-null whenever a provider exists.
            FLPPosition position = new FLPPosition(location.getLongitude(),
                    location.getLatitude(),
                    location.getTimestamp(),
                    location.getAccuracy(),
                    location.getBearing(),
                    location.getCoordinateType());
            // The strategy version is not a constructor argument, so it is set separately before
            // the position is handed over.
            position.setFlpStrategyVersion(location.getFlpStrategyVersion());
            mDidiVDRLocationProvider.onFlpPosition(position);
        }
    }

    public void onLocationChanged(Location location) {
        // A platform fix goes to the trace manager first and then to the provider; each step runs
        // only if its target exists.
        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.onLocation(location);
        }

        if (mDidiVDRLocationProvider != null) {
            mDidiVDRLocationProvider.onLocationChanged(location);
        }
    }

    public void onGnssStatusChanged(GnssStatus gnssStatus) {
        // Satellite status reaches only the trace manager, never the location provider.
        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.onGnssStatus(gnssStatus);
        }
    }

    public void onGpsStatusChanged(GpsStatus gpsStatus) {
        if (mVDRSensorTraceManager != null) {
            mVDRSensorTraceManager.onGpsStatus(gpsStatus);
        }
    }
}
