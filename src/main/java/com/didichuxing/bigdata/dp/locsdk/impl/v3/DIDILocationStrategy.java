/*
 * Combines a shared GPS/fused-location unifier, a network locator, the system network provider,
 * and Wi-Fi and cell scanners into one location strategy. init must run before start or locate,
 * because it creates the GPS unifier and both network managers, which later calls use without null
 * checks. start and stop register or release listeners, scanners and tracing, guarded by the
 * started flag, and destroy stops before dropping the references. A one-shot locate answers from
 * the last GPS fix when there is one; otherwise it starts a GPS query and falls back to the
 * network path. Continuous updates pass through a wrapper that annotates each fix and records it
 * as the latest location.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import com.telvevan.common.tracesdk.IBamaiLogInterface;
import com.telvevan.common.tracesdk.TraceManager;
import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.EvilTransform;
import com.didichuxing.bigdata.dp.locsdk.GPSFLPLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.ICellManager;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.SensorMonitor;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.didichuxing.omega.sdk.Omega;

import java.util.Locale;

public class DIDILocationStrategy implements ILocationStrategy {

    public Context                 context;

    /**
     * Volatile because the posted task in setUpdateInterval writes it on the dispatcher thread
     * while other threads may read it. It starts at the normal interval mode value.
     */
    public volatile long           intervalMs      = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();

    public DIDINLPManager          nlpManager;
    public OSNLPManager            osNlpManager;
    public ICellManager            cellManager;
    public WifiManagerWrapper      wifiManager;

    public GPSFLPUnifier           gpsUnifier;
    /**
     * Latest location handed out, either by locate or by the listener wrapper. Null means no fix
     * yet, and the network callbacks in locateByNlp report only while it stays null.
     */
    public DIDILocation            location;
    public LocationUpdateInternalListener  updateListener;

    /**
     * Seeded from Config at construction and refreshed in init and setLocateState.
     */
    public Config.LocateMode       locateMode    = Config.getLocateMode();

    public boolean                 traceEnabled  = false;
    /**
     * Makes start and stop act once per transition, so listeners are not registered twice and
     * managers are not released twice.
     */
    public boolean                 started       = false;

    public DIDILocationStrategy(Context context) {
        // Keeps the application context because the managers built from it outlive any single
        // caller.
        this.context = context.getApplicationContext();
    }

    @Override
    public void init() {
        // The GPS unifier and the network manager created here are used by start and locate
        // without null checks, so init has to come first.
        locateMode = Config.getLocateMode();
        initGpsUnifier();
        createNlpManager();
        initOsNlp();
        SensorMonitor.getInstance(context).start();
    }

    @Override
    public void locate(@NonNull final LocConfessor.RetrieveLocationCallback callback, boolean locateForbidden) {
        // When locating is forbidden, error 101 is reported synchronously and no provider is
        // touched.
        if (locateForbidden) {
            ErrInfo info = new ErrInfo();
            setErrorInfo(context, 101, info);
            callback.onLocationError(info.getErrNo(), info);
            return;
        }

        GPSFLPLocationWrapper locationWrapper = gpsUnifier.getLastLocationWrapper();
        DIDILocation loc = null;
        if (locationWrapper != null) {
            loc= locationWrapper.getLocation();
        }

        if (loc != null) {
            // The caller gets a copy, and the same copy becomes the cached location and the
            // network manager's last location, so the cached GPS wrapper object is not handed out.
            DIDILocation l = DIDILocation.cloneFrom(loc);
            callback.onLocationChanged(l);
            location = l;
            nlpManager.updateLastLocation(l);
        } else {
            // Clearing location lets the network callbacks deliver a result. If a GPS fix arrives
            // through the listener wrapper first, location becomes non-null and the later network
            // result is dropped.
            location = null;
            gpsUnifier.startQuery();
            locateByNlp(callback);
        }
    }

    @Override
    public void setUpdateInterval(final long ms) {
        // The field is set first, then GpsManager is refreshed and the interval is pushed to the
        // network and Wi-Fi managers. Both can be null: Wi-Fi before start or after stop, and
        // network after destroy.
        ThreadDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                intervalMs = ms;
                GpsManager.getInstance().refreshInterval();
                if(nlpManager != null) {
                    nlpManager.setInterval(ms);
                }
                if(wifiManager != null) {
                    wifiManager.setInterval(ms);
                }
            }
        });
    }

    @Override
    public void setLocateState(long locateMode, boolean shouldStop) {
        // start and stop check started, so repeating the same flag has no further effect.
        if (shouldStop) {
            stop();
        } else {
            start();
        }

        TraceManager traceManager = TraceManager.getInstance(context);
        // Tracing is toggled only when its running state disagrees with Utils.shouldTrace, so a
        // running trace is not restarted.
        if (traceManager.isRunning() && !Utils.shouldTrace(context)) {
            stopTrace();
        } else if (!traceManager.isRunning() && Utils.shouldTrace(context)) {
            startTrace();
        }

        // Settings and the requested mode are pushed to the GPS unifier on every call, whether the
        // strategy was just started or stopped.
        gpsUnifier.applySetting(Config.getCurrentSetting());
        GpsManager.getInstance().refreshState();
        gpsUnifier.updateMode(Config.getLocateMode(), locateMode);

        if (this.locateMode != Config.getLocateMode()) {
            this.locateMode = Config.getLocateMode();
        }
    }

    @Override
    public void setListener(LocationUpdateInternalListener locationListener) {
        // Must be called before start, because registerGpsListener adds updateListener. The
        // wrapper, not the raw listener, is what gets registered and later removed.
        updateListener = new DirectLocationListenerWrapper(locationListener);
    }

    @Override
    public void destroy() {
        // stop runs first so the listener is removed while gpsUnifier is still non-null; clearGps
        // nulls it afterwards.
        stop();
        clearGps();
        clearNlp();
        clearOsNlp();
        SensorMonitor.getInstance(context).stop();
    }

    @Override
    public void dump(StringBuilder sb) {

    }

    public final void clearNlp() {
        nlpManager = null;
    }

    public final void clearGps() {
        gpsUnifier = null;
        location = null;
    }

    public final void clearOsNlp() {
        osNlpManager = null;
    }

    @Override
    public void start() {
        if(!started) {
            // Order: GPS listener, network manager, then Wi-Fi and cell managers, then the system
            // network provider, and last tracing if Utils allows it.
            registerGpsListener();
            startNlp();
            initManagers();
            startOsNlp();
            if (Utils.shouldTrace(context)) {
                startTrace();
            }
            started = true;
        }
    }

    @Override
    public void stop() {
        if(started) {
            TraceManager.getInstance(context);
            stopGpsUnifier();
            stopNlp();
            stopWifiAndCell();
            stopOsNlp();
            stopTrace();
            started = false;
        }
    }

    public final void initGpsUnifier() {
        gpsUnifier = GPSFLPUnifier.getInstance();
        gpsUnifier.init(context);
    }

    public final void startNlp() {
        nlpManager.start();
    }

    public final void initOsNlp() {
        osNlpManager = OSNLPManager.getInstance();
        osNlpManager.init(context);
    }

    public final void registerGpsListener() {
        gpsUnifier.addListener(updateListener);
    }

    public final void startOsNlp() {
        osNlpManager.start();
    }

    /**
     * Only missing managers are created, so after stopWifiAndCell nulls them the next start builds
     * them again from their singletons.
     */
    public final void initManagers() {
        if(cellManager == null) {
            cellManager = CellManager.getInstance(context);
        }
        if(wifiManager == null) {
            wifiManager = WifiManagerWrapper.getInstance();
            wifiManager.init(context);
        }
    }

    public final void stopWifiAndCell() {
        if(wifiManager != null) {
            wifiManager.release();
            wifiManager = null;
        }
        if(cellManager != null) {
            cellManager.destroy();
            cellManager = null;
        }
    }

    public final void startTrace() {
        // The remote switch is read on every call. When it is off, tracing does not start even
        // though Utils.shouldTrace allowed it.
        traceEnabled = ApolloProxy.getInstance().isTraceEnabled();
        if (!traceEnabled) {
            return;
        }
        if (context != null) {
            LogHelper.debug("[WIFI AP]startTrace");
            TraceManager traceManager = TraceManager.getInstance(context);
            IBamaiLogInterface logger = new IBamaiLogInterface() {
                @Override
                public void log(String message) {
                    LogHelper.debug(message);
                }
            };
            traceManager.setLogger(logger);
            traceManager.setTraceType(2);
            traceManager.setOption(false);
            traceManager.start();
        }
    }

    /**
     * Only the listener is removed; the unifier instance comes from a shared getInstance and is
     * not stopped here.
     */
    public final void stopGpsUnifier() {
        if(gpsUnifier != null) {
            gpsUnifier.removeListener(updateListener);
        }
    }

    public final void stopNlp() {
        if(nlpManager != null) {
            nlpManager.stop();
        }
    }

    public final void stopOsNlp() {
        if(osNlpManager != null) {
            osNlpManager.stop();
        }
    }

    public final void stopTrace() {
        LogHelper.debug("[WIFI AP]stopTrace");
        if (context != null) {
            TraceManager.getInstance(context).stop();
        }
    }

    /**
     * Sends one request through the network manager. Both callbacks report only while location is
     * still null, so a fix that arrived meanwhile wins.
     */
    public final void locateByNlp(final LocConfessor.RetrieveLocationCallback callback) {
        DIDINLPManager.DIDINLPLocationCallback nlpCallback = new DIDINLPManager.DIDINLPLocationCallback() {
            @Override
            public void onFailure(ErrInfo errInfo) {
                // With a fix already present, the failure is not reported at all.
                if (location == null) {
                    // nlp fail, fall back to the system network location if there is one
                    if (osNlpManager == null) {
                        callback.onLocationError(errInfo.getErrNo(), errInfo);
                    } else {
                        OSLocationWrapper osLocationWrapper = osNlpManager.getLastLocation();
                        if (osLocationWrapper != null) {
                            // Fallback: the system provider's last location is delivered with the
                            // nlp source tag and also stored as the network manager's last
                            // location. Error is reported only when neither that manager nor its
                            // last location exists.
                            DIDILocation mixDropLoc = DIDILocation.loadFromSystemLoc(osLocationWrapper, ETraceSource.nlp, 1);
                            callback.onLocationChanged(mixDropLoc);
                            Omega.trackEvent("nlp_backup_outer_loop");
                            LogHelper.info("[network locate]: use nlp as backup");
                            nlpManager.updateLastLocation(mixDropLoc);
                        } else {
                            callback.onLocationError(errInfo.getErrNo(), errInfo);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(DIDILocation didiLocation) {
                if (location == null) {
                    // nlp succeed
                    callback.onLocationChanged(didiLocation);
                }
            }
        };

        // The system provider's last location is given to the network manager before the request
        // is made.
        nlpManager.setOsNlpLocation(DIDILocation.loadFromSystemLoc(osNlpManager.getLastLocation(), ETraceSource.nlp, 1));
        nlpManager.requestLocation(nlpCallback);
    }

    public final void createNlpManager() {
        nlpManager = new DIDINLPManager(context);
    }

    /**
     * The network location is checked only when the fused one is null. For example, a fused fix
     * away from the boundary with a network fix near it returns false.
     */
    public final boolean isBoundary(Location flpLocation, Location nlpLocation) {

        if (flpLocation != null) {
            if (EvilTransform.isNearBoundary(flpLocation.getLongitude(), flpLocation.getLatitude())) {
                LogHelper.info(String.format(Locale.ENGLISH, "boundary flp: %.6f, %.6f, %d", flpLocation.getLongitude(), flpLocation.getLatitude(), flpLocation.getTime()));
                return true;
            }
        } else if (nlpLocation != null) {
            if (EvilTransform.isNearBoundary(nlpLocation.getLongitude(), nlpLocation.getLatitude())) {
                LogHelper.info(String.format(Locale.ENGLISH, "boundary nlp: %.6f, %.6f, %d", nlpLocation.getLongitude(), nlpLocation.getLatitude(), nlpLocation.getTime()));

                return true;
            }
        }
        return false;
    }

    public final void setErrorInfo(Context context, int errType, ErrInfo errInfo) {
        // The error number is set for any code, but a message is written only for 101, 103, 301
        // and 1000; any other code keeps the existing message.
        errInfo.setErrNo(errType);
        switch (errType) {
            case 101:
                errInfo.setErrMessage("无定位权限，请授予应用定位相关权限,并开启定位开关和GPS。");
                break;
            case 103:
                errInfo.setErrMessage("无法获取用于定位的wifi热点或基站信息。");
                break;
            case 301:
                errInfo.setErrMessage("网络连接错误，请检查网络。");
                break;
            case 1000:
                errInfo.setErrMessage("其他原因引起的定位失败。");
                break;
        }
    }

    /**
     * Resolution order: a missing permission or a disabled location switch gives 101. Otherwise, a
     * request with no Wi-Fi, a zero cell id and no neighbours gives 103. Otherwise, no network
     * gives 301, and 1000 is set only when no error number was set yet. A null request skips the
     * 103 check.
     */
    public final void checkError(ErrInfo errInfo, LocationServiceRequest request, Context context) {
        if (Utils.hasLocationPermission(context) && SensorMonitor.getInstance(context).isLocationEnabled()) {
            // no wifi and no cell info in the request means nothing to locate with
            if (request == null || request.wifis.size() != 0 || request.cell.cellid_bsid != 0 || request.cell.neighcells.size() != 0) {
                if (!NetUtils.isNetworkConnected(context)) {
                   setErrorInfo(context, 301, errInfo);
                } else if (errInfo.getErrNo() == 0) {
                    setErrorInfo(context, 1000, errInfo);
                }
            } else {
                setErrorInfo(context, 103, errInfo);
            }
        } else {
            setErrorInfo(context, 101, errInfo);
        }
    }

    /**
     * Sits between GPS updates and the client listener; a null delegate makes both callbacks do
     * nothing.
     */
    public class DirectLocationListenerWrapper implements LocationUpdateInternalListener {
        public LocationUpdateInternalListener delegate;

        public DirectLocationListenerWrapper(LocationUpdateInternalListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLocationChanged(DIDILocation location, long timeElapse) {
            if (delegate == null) {
            } else {
                // 添加卫星数量和GPS信号强度
                int satelliteCount = GpsManager.getInstance().getFixSatelliteNum();
                float gpsSignalStrength = GpsManager.getInstance().getSignalLevel();
                // The location's extras are modified in place, so both the delegate and the
                // strategy's cached location see the satellite count and signal level.
                location.getExtra().putInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM", satelliteCount);
                location.getExtra().putFloat("EXTRA_KEY_GPS_SIGNAL_LEVEL", gpsSignalStrength);

                // Recording the fix here is what makes pending network callbacks in locateByNlp
                // stay silent.
                DIDILocationStrategy.this.location = location;
                delegate.onLocationChanged(location, timeElapse);
            }
        }

        @Override
        public void onLocationError(ErrInfo info, long timeElapse) {
            if (delegate == null) {
            } else {
                delegate.onLocationError(info,timeElapse);
            }
        }
    }
}
