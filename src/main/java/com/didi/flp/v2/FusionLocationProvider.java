/*
 * Fuses GPS, bluetooth, network and dead-reckoning positions into one stream for an
 * FLPLocationListener. It runs in one of two modes, fixed in the constructor by eskfEnabled: the
 * native fusion in JniUtils, or EskfManager. Public callbacks only post work onto a private
 * HandlerThread, so the handle, apply and timer methods all run on that thread and share its
 * fields without locks. ESKF native calls hop further to a separate work dispatcher. Every emitted
 * position goes through outputFuseLocation. start must run before anything is fused, and destroy
 * quits the thread only once stopped.
 */
package com.didi.flp.v2;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.flp.Const;
import com.didi.flp.FLPLocationListener;
import com.didi.flp.FLPNlpManager;
import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.NmeaInfoManager;
import com.didi.flp.NoFusionListener;
import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.data_structure.GnssStatusWrapper;
import com.didi.flp.data_structure.GpsStatusWrapper;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.data_structure.Pos2TunnelDistResult;
import com.didi.flp.data_structure.TunnelInfo;
import com.didi.flp.events.HawiisdkEventSetSlopeStatus;
import com.didi.flp.events.HawiisdkEventSetTunnelFlag;
import com.didi.flp.gnss.GnssAssistManager;
import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.FileUtils;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.entity.InternalLocation;
import com.didi.flp.v2.gps_quality_estimate.GPSQualityEstimator;
import com.didi.flp.v2.omega.LocCrashMonitorOmegaUtils;
import com.didi.flp.v2.omega.LocRecAlgoOmegaUtils;
import com.didi.flp.v2.omega.MemoryCollectOmegaUtils;
import com.didi.flp.v2.omega.VdrErrorCodeOmegaUtils;
import com.didi.flp.v2.scene_loc_fusion.BadGPSFusion;
import com.didi.flp.v3.VDRThreadDispatcherKt;
import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.VDRSensorTraceManager;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.vdr.entity.GeoPoint;
import com.didi.vdr.entity.VDRLinkInfo;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.common.DLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationError;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationListener;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.weltetor.loc.transfer.adapter.BTLocTransferManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The static order-state fields and eskfExperimentPending are shared by every instance in the
 * process; all other state belongs to one instance and is touched on its internal thread.
 */
public class FusionLocationProvider extends com.didi.flp.FusionLocationProvider {

    public static final float FLOAT_HALF = 0.5F;

    /**
     * Delays for the self-rearming timers. EKF_RESET_DELAY_MS and GPS_LOST_DELAY_MS are how long
     * without ESKF or GPS output before the lost handlers first run; each then retries every
     * LOST_RETRY_DELAY_MS. BT_OUTPUT_DELAY_MS is the quiet time after a non-bluetooth location
     * before bluetooth output is tried. NLP_STOP_DELAY_MS stops network location after eight
     * seconds without any location.
     */
    public static final long EKF_RESET_DELAY_MS = 1500L;
    public static final long GPS_LOST_DELAY_MS = 1500L;
    public static final long BT_OUTPUT_DELAY_MS = 1200L;
    /**
     * Only used multiplied by 20 in outputFuseLocation, giving a 20000 ms age limit for attaching
     * the newest bluetooth location.
     */
    public static final long BT_CHECK_DELAY_MS = 1000L;
    public static final long LOST_RETRY_DELAY_MS = 1000L;
    public static final long NLP_STOP_DELAY_MS = 8000L;

    /**
     * Location updates counted down after leaving a tunnel. shouldFilterOutInTunnel decrements
     * before it checks, so with 8 only the first seven GPS locations inside five seconds of the
     * exit get the direction check.
     */
    public static final int TUNNEL_COUNT_RESET = 8;

    /**
     * Static, so only the first requestEskfExperimentOnce call in the process queries the toggle,
     * across all instances and restarts.
     */
    public static boolean eskfExperimentPending = true;

    /**
     * Order states passed to onDriverStateChanged. GET_ORDER, ARRIVE_PICKUP and PICKUP_PASSENGERS
     * (2, 3, 4) send 1 to the native side as an active order; every other value sends 0.
     */
    public static final int ORDER_STATE_DRIVER_INVALID = -1;
    public static final int ORDER_STATE_DRIVER_ONLINE = 0;
    public static final int ORDER_STATE_DRIVER_OFFLINE = 1;
    public static final int ORDER_STATE_GET_ORDER = 2;
    public static final int ORDER_STATE_ARRIVE_PICKUP = 3;
    public static final int ORDER_STATE_PICKUP_PASSENGERS = 4;
    public static final int ORDER_STATE_ARRIVE_DESTINATION = 5;
    public static final int ORDER_STATE_CANCEL = 6;

    /**
     * Static, so every instance and the error-code uploads see the last state and order id given
     * to onDriverStateChanged. They start as invalid and empty.
     */
    public static int mDriverState = ORDER_STATE_DRIVER_INVALID;
    public static String mOrderId = "";

    /**
     * Null when the constructor got a null context, and again after destroy; each posting method
     * checks it, so calls then do nothing. Volatile because caller threads read it while the
     * internal thread clears it.
     */
    public volatile Handler handler;
    /**
     * Last link stored by applyLinkInfo. getVDRLinkInfo reads it from any thread, and
     * shouldFilterOutInTunnel uses its planned projection and direction.
     */
    public volatile VDRLinkInfo vdrLinkInfo;

    public HandlerThread handlerThread;
    public String deviceInfo;
    public String traceId = "";
    public String traceTag;
    /**
     * Path of the copied quality models, ending with a separator. It stays empty when the app
     * files directory was unavailable, which makes startFlp stop before setting started.
     */
    public String modelBaseDir = "";
    public FLPLocationListener flpListener;
    public NLPManager nlpManager;
    public EskfManager eskfManager;
    public VDRManager2 vdrManager;
    public Context context;

    /**
     * Bluetooth state, changed only on the internal thread. btLocations holds at most the two
     * newest accepted bluetooth locations, with index 1 the newest once full. Every non-bluetooth
     * location clears btLocationAllowed and btRelativeOutput, and btOutputRunnable sets them
     * again. btLocAccepted is cleared on leaving a tunnel and restored by the next accepted GPS
     * location.
     */
    public boolean uploadBtLocation = false;
    public long btRelativeTimeMs = 300L;
    public ArrayList<Location> btLocations = new ArrayList<>();
    public boolean btLocationAllowed = true;
    public boolean useLocInTunnel = true;
    public boolean useLocExitingTunnel = true;
    public boolean btRelativeOutput = false;
    public boolean useBtAbsoluteLoc = false;
    public boolean btLocAccepted = true;
    public boolean tunnelUpdateEnabled = false;

    /**
     * Set true only at the end of a successful startFlp and false at the end of stopFlp. Volatile
     * because onDriverStateChanged reads it on the caller's thread.
     */
    public volatile boolean started = false;
    public long intervalMs = 1000L;
    /**
     * Written by applyTunnelFlag. 0 counts as outside a tunnel and 2 as inside in every check
     * here. lastTunnelFlag 2 with tunnelFlag 0 marks the state right after leaving a tunnel, until
     * the next flag update.
     */
    public volatile int tunnelFlag = 0;
    public volatile int lastTunnelFlag = 0;
    public boolean filterParamsLogged = false;
    public boolean noSatParamsLogged = false;
    /**
     * True when initIntervals found remote intervals; handleLocation then starts network location
     * on the first location it processes after start.
     */
    public volatile boolean autoNlpStart = false;

    /**
     * vdrLocation is the latest VDR output in native mode, and lastEskfLocation the latest ESKF
     * output. lostEskfRunnable nulls lastEskfLocation so handleLocation can fall back to raw GNSS.
     * outputFuseLocation attaches whichever of the two belongs to the active mode.
     */
    public DidiVDRLocation vdrLocation;
    public DidiVDRLocation lastEskfLocation;
    public volatile int elevatedRoadFlag = 0;

    /**
     * Recent emitted locations, oldest first, capped at eleven by outputFuseLocation, plus the
     * newest one. Both feed the bluetooth relative output and the GPS filter in handleGpsLocation.
     */
    public ArrayList<FLPLocation> flpLocations = new ArrayList<>();
    public FLPLocation lastFlpLocation;

    // for eskf
    public Location lastInputLocation = null;
    /**
     * ESKF bookkeeping, with times in wall-clock ms. lastInputLocation and lastInputTimeMs record
     * the last location fed to ESKF. eskfToInternalLocation copies raw fields only while that
     * input is under 1400 ms old, and gnssToInternalLocation converts only if the gap is under
     * 1700 ms. lastBearing and lastGnssTimeMs serve the fallback's bearing delta and duplicate
     * check; -1 means none yet.
     */
    public long lastInputTimeMs = -1L;
    public long inputValidMs = 1400L;
    public float lastBearing = -1f;
    public long lastGnssTimeMs = -1L;
    public long gnssValidMs = 1700L;

    /**
     * stopFlp replaces both with fresh instances, so a restart does not see the previous run's
     * satellite status.
     */
    public GpsStatusWrapper gpsStatusWrapper = new GpsStatusWrapper();
    public GnssStatusWrapper gnssStatusWrapper = new GnssStatusWrapper();

    public NmeaInfoManager nmeaInfoManager = null;

    /**
     * Armed by applyTunnelFlag on a 2-to-0 change when gpsOutTunnelEnabled is on. tunnelExitTimeMs
     * is in elapsed-realtime ms, and 0 means no exit recorded.
     */
    public int tunnelCountdown = 0;
    public long tunnelExitTimeMs = 0;
    public boolean gpsOutTunnelEnabled = false;

    /**
     * Read once in the constructor from the VDR toggle and never changed here. It decides which
     * engine produces output and which filters and timers apply.
     */
    public boolean eskfEnabled = false;

    /**
     * Registered with NLPManager in both modes, but network results reach the fusion only when
     * ESKF is off.
     */
    @Deprecated public NLPManager.NetLocationListener netLocationListener = new NLPManager.NetLocationListener() {
        @Override
        public void onNetLocation(NetLocation netLoc) {
            if (!eskfEnabled) {
                handleNetLocation(netLoc);
            }
        }
    };

    /**
     * deviceInfo is built from the parameter before the null check. With a null context the
     * constructor returns before creating the thread, so handler stays null and every posting
     * method later does nothing. Otherwise it starts the internal thread, reads NLP intervals,
     * trace id and all remote switches once, and copies the model assets. None of these values are
     * reread later.
     */
    public FusionLocationProvider(final Context context) {
        // this.context is not assigned yet at this point
        deviceInfo = WsgSecInfo.getDeviceInfo(context) + " "
                + Build.FINGERPRINT;
        if (context == null) {
            return;
        }

        this.context = context;
        handlerThread = new HandlerThread("FLP_INTERNAL_THREAD");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        initIntervals();
        initTraceId();

        useBtAbsoluteLoc = ApolloProxy.getInstance().isUseBtAbsoluteLoc();
        useLocInTunnel = ApolloProxy.getInstance().isUseLocInTunnel();
        useLocExitingTunnel = ApolloProxy.getInstance().isUseLocExitingTunnel();
        uploadBtLocation = ApolloProxy.getInstance().isUploadBtLocation();
        btRelativeTimeMs = ApolloProxy.getInstance().getBtRelativeTimeMs();
        tunnelUpdateEnabled = ApolloProxy.getInstance().isUpdateTunnelEnabled();
        eskfEnabled = VDRApolloProxy.isVdrEnabled();

        // initModelDir reads this.context, so both calls must stay after the assignment above.
        nmeaInfoManager = new NmeaInfoManager(this.context);
        modelBaseDir = initModelDir();

        StringUtils.log("[FLP] --> V2 Init and Create Thread");
        gpsOutTunnelEnabled = ApolloProxy.getInstance().isGpsOutTunnelEnabled();
    }

    /**
     * handleLocation arms this 1200 ms after each non-bluetooth location, so it runs only when GPS
     * has been quiet that long. Even when it returns early, it has already switched to relative
     * output, so the next bluetooth location goes to outputBtRelativeLoc. It outputs now only if
     * the newest of two bluetooth locations is fresh: with btRelativeTimeMs 300, a stamp of 10000
     * and now 10250, the gap of 250 passes; 10400 would not.
     */
    public Runnable btOutputRunnable = new Runnable() {
        @Override
        public void run() {
            StringUtils.log("[FLP] try output bluetooth location ");
            btLocationAllowed = true;
            btRelativeOutput = true;
            if (btLocations.size() < 2) {
                return;
            }

            Location btLocation = btLocations.get(1);
            long btRealTimeMs = btLocation.getExtras().getLong("didi_bt_loc_elapsed_realtime");
            long elapsedTimestamp = SystemClock.elapsedRealtime();
            if (elapsedTimestamp - btRealTimeMs > btRelativeTimeMs) {
                StringUtils.log("[FLP] last bluetooth location time > 800");
                return;
            }
            outputBtRelativeLoc();
        }
    };

    /**
     * Every processed location pushes this back, so it runs 8000 ms after the last one, stopping
     * network location and clearing the quality estimator.
     */
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            nlpManager.stop();
            GPSQualityEstimator.getInstance().clear();
        }
    };

    /**
     * Runs 1500 ms after the last ESKF output, because onVdrLocation rearms it, then reposts
     * itself every 1000 ms until output resumes. justLostEskf stays true until onVdrLocation
     * clears it, so counters upload only on the first run of each outage. Nulling lastEskfLocation
     * enables the GNSS fallback in handleLocation.
     */
    public Runnable lostEskfRunnable = new Runnable() {
        @Override
        public void run() {
            StringUtils.info("[FLP] --> lost eskf!");
            if (handler != null) {
                handler.postDelayed(lostEskfRunnable, LOST_RETRY_DELAY_MS);
            }
            if (!VdrErrorCodeOmegaUtils.justLostEskf) {
                VdrErrorCodeOmegaUtils.justLostEskf = true;
                StringUtils.info("VdrErrorCodeOmegaUtils update justLostEskf");
                uploadErrorCodeOnLostEskf();
            }
            lastEskfLocation = null;
        }
    };

    /**
     * Runs 1500 ms after the last accepted location, then every 1000 ms while none arrives. Each
     * run tells the native side GPS is lost (native mode only) and emits the current VDR-based
     * fused position, so output continues through an outage. Clearing btRelativeOutput sends the
     * next bluetooth location down the absolute path until btOutputRunnable runs again.
     */
    public Runnable lostGpsRunnable = new Runnable() {
        @Override
        public void run() {
            StringUtils.info("[FLP] --> lost gps !");
            btRelativeOutput = false;
            if (!eskfEnabled) {
                try {
                    JniUtils.lostGps();
                } catch (Throwable throwable) {
                    StringUtils.info("[FLP] --> JniUtils.lostGps:" + throwable.getMessage());
                }
            }
            if (handler != null) {
                handler.postDelayed(lostGpsRunnable, LOST_RETRY_DELAY_MS);
            }
            updateVdrAndFuse();
        }
    };

    /**
     * Each ESKF result goes to the sensor trace as a plain Location and to onVdrLocation, which
     * re-posts onto the internal thread. Errors are ignored.
     */
    public final DLocationListener eskfLocationListener = new DLocationListener() {
        @Override
        public void onLocationChanged(@NonNull final DLocation location) {
            if (eskfEnabled) {
                VDRSensorTraceManager.getInstance().onLocation(EskfManager.toLocation(location));
                onVdrLocation(EskfManager.toVdrLocation(location));
            }
        }

        @Override
        public void onLocationError(@Nullable DLocationError error) {
        }
    };

    /**
     * startFlp registers this with BadGPSFusion. The estimator reset sits after the try, so it
     * runs even if the native call throws, and also in ESKF mode, where no native call is made.
     */
    public NoFusionListener noFusionListener = new NoFusionListener() {
        @Override
        public void onNoFusion() {
            try {
                if (!eskfEnabled) {
                    JniUtils.forceNotFusionOnBadGps();
                }
            } catch (Throwable throwable) {
                StringUtils.info("[FLP] --> JniUtils.forceNotFusionOnBadGps:" + throwable.getMessage());
            }
            // reset quality
            GPSQualityEstimator.getInstance().reset();
        }
    };

    /**
     * Runs on the ESKF work dispatcher rather than the internal thread. isGetOrder is 1 for an
     * active order and 0 otherwise, as chosen in onDriverStateChanged.
     */
    public final void setOrderIdAsync(final int isGetOrder, final String orderId) {
        VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
            @Override
            public void run() {
                com.didi.flp.v3.jni.JniUtils.INSTANCE.setOrderId(isGetOrder, orderId);
            }
        });
    }

    /**
     * Only the first call in the process reads the experiment toggle and logs its group parameter
     * (default 0); every later call does nothing.
     */
    public final void requestEskfExperimentOnce() {
        if (eskfExperimentPending) {
            eskfExperimentPending = false;
            IToggle toggle = Apollo.getToggle("map_loc_duid_locsdk_use_eskf_experiment");
            if (toggle.allow()) {
                StringUtils.info("requestOnceEskfExperiment => group:" + toggle.getExperiment().getParam("group", 0));
            } else {
                StringUtils.info("requestOnceEskfExperiment is not allow");
            }
        }
    }

    /**
     * Bluetooth locations are used only in native mode, and are processed on the internal thread
     * in arrival order.
     */
    @Override
    public void onBluetoothLocationChanged(final Location location) {
        if (!eskfEnabled && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onBtLocation(location);
                }
            });
        }
    }

    /**
     * Null locations are dropped before posting. The memory collector records the location time
     * after the full handling has run.
     */
    @Override
    public void onGpsLocationChanged(final Location location) {
        if (location == null) {
            return;
        }

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleGpsLocation(location);
                    MemoryCollectOmegaUtils.onGpsLocation(location.getTime());
                }
            });
        }
    }

    /**
     * Status updates are handled on the internal thread with the caller's timestamp, which the
     * wrapper uses to skip updates.
     */
    @Override
    public void onGnssStatusChanged(final GnssStatus gnssStatus, final long timestamp) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleGnssStatus(gnssStatus, timestamp);
                }
            });
        }
    }

    /**
     * Same posting as onGnssStatusChanged for the older GpsStatus API; each path feeds its own
     * wrapper.
     */
    @Override
    public void onGpsStatusChanged(final GpsStatus gpsStatus, final long timestamp) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleGpsStatus(gpsStatus, timestamp);
                }
            });
        }
    }

    /**
     * NMEA sentences are handled in order on the internal thread, so HDOP is current when later
     * locations read it.
     */
    @Override
    public void onNmeaReceived(final long timestamp, final String event) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleTraceEvent(timestamp, event);
                }
            });
        }
    }

    /**
     * ESKF mode only. The request hops from the internal thread to the ESKF work dispatcher, where
     * native failures are logged and reported as a crash on that thread rather than thrown.
     */
    @Override
    public void updateRouteIds(final long[] required, final long optional) {
        if (eskfEnabled && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                com.didi.flp.v3.jni.JniUtils.INSTANCE.updateRouteIds(required, optional);
                            } catch (Throwable throwable) {
                                StringUtils.info("[FLP] --> updateRouteIds throwable:" + Log.getStackTraceString(throwable));
                                LocCrashMonitorOmegaUtils.trackCrash("eskf_work_thread", Log.getStackTraceString(throwable));
                            }
                        }
                    });

                    for (int i = 0; i < required.length; ++i) {
                        long routeId = required[i];
                    }
                }
            });
        }
    }

    @Override
    public VDRLinkInfo getVDRLinkInfo() {
        return vdrLinkInfo;
    }

    @Override
    public int getTunnelFlag() {
        return tunnelFlag;
    }

    /**
     * Ignored unless started and the VDR manager exists, so state changes before start are lost
     * and not replayed. A null order id becomes the empty string before it is stored in the
     * statics and sent on.
     */
    @Override
    public void onDriverStateChanged(int driverState, String driverId, String orderId) {
        if (started) {
            if (vdrManager != null) {
                if (orderId == null) {
                    orderId = "";
                }
                mDriverState = driverState;
                mOrderId = orderId;
                vdrManager.updateSensorStatus(driverState, orderId);
                if (driverState == ORDER_STATE_GET_ORDER ||
                        driverState == ORDER_STATE_ARRIVE_PICKUP ||
                        driverState == ORDER_STATE_PICKUP_PASSENGERS) {
                    setOrderIdAsync(1, orderId);
                } else {
                    setOrderIdAsync(0, orderId);
                }
                StringUtils.info("FLP::on Driver state changed: driverState=" + driverState + " uid=" + driverId + " orderId=" + orderId);
            }
        }
    }

    @Override
    public void setFLPLocationListener(FLPLocationListener listener) {
        flpListener = listener;
    }

    @Override
    public void setBamaiLogInterface(IBamaiLogInterface logInterface) {
        StringUtils.mLogInterface = logInterface;
    }

    /**
     * Native mode only. In ESKF mode vdrLinkInfo keeps its last value, so getVDRLinkInfo and the
     * tunnel-exit check see that.
     */
    @Override
    public void setMMInfo(final VDRLinkInfo linkInfo) {
        if (!eskfEnabled && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    applyLinkInfo(linkInfo);
                }
            });
        }
    }

    @Override
    public void setNLPModel(FLPNlpManager.INLPModel model) {
        NLPManager.getInstance().setModel(model);
    }

    /**
     * Posted straight to the ESKF work dispatcher in both modes, unlike updateRgBytes, which needs
     * ESKF and passes through the internal thread first.
     */
    @Override
    public void setNaviStop(final int mode) {
        VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
            @Override
            public void run() {
                com.didi.flp.v3.jni.JniUtils.INSTANCE.setNaviStop(mode);
            }
        });
    }

    /**
     * bytes.length is read on the work thread inside the try, so a null array is caught there and
     * reported instead of reaching the caller.
     */
    @Override
    public void updateRgBytes(final byte[] bytes) {
        if (eskfEnabled && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    VDRThreadDispatcherKt.getEskfWorkThreadDispatcher().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                com.didi.flp.v3.jni.JniUtils.INSTANCE.updateRgBytes(bytes, bytes.length);
                            } catch (Throwable throwable) {
                                StringUtils.info("[FLP] --> updateRgBytes throwable:" + Log.getStackTraceString(throwable));
                                LocCrashMonitorOmegaUtils.trackCrash("eskf_work_thread", Log.getStackTraceString(throwable));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The flag is applied on the internal thread, but the EventBus event is posted on the caller's
     * thread even when handler is null.
     */
    @Override
    public void setSlopeStatus(final int flag) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    applyElevatedRoad(flag);
                }
            });
        }
        EventBus.getDefault().post(new HawiisdkEventSetSlopeStatus(flag));
    }

    /**
     * In ESKF mode the flag is not applied, so tunnelFlag keeps its last value; the EventBus event
     * is sent in both modes.
     */
    @Override
    public void setTunnelFlag(final int flag) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!eskfEnabled) {
                        applyTunnelFlag(flag);
                    }
                }
            });
        }
        EventBus.getDefault().post(new HawiisdkEventSetTunnelFlag(flag));
    }

    /**
     * Tunnel geometry reaches the native fusion only in native mode.
     */
    @Override
    public void setTunnelGeoPoints(final GeoPoint[] tunnels) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!eskfEnabled) {
                        applyTunnelGeoPoints(tunnels);
                    }
                }
            });
        }
    }

    @Override
    public void setTraceTag(final String tag) {
        traceTag = tag;
    }

    @Override
    public void setInertialConfig(final boolean inTunnel, final Map<String, String> properties) {
        if (!eskfEnabled && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    applyInertialConfig(inTunnel, properties);
                }
            });
        }
    }

    @Override
    public void start() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startFlp();
                }
            });
        }
    }

    @Override
    public void stop() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopFlp();
                }
            });
        }
    }

    /**
     * Quits the thread only if the provider is not running when the posted task executes; if it is
     * still started, the request is dropped and not retried. After a quit, handler is null and
     * later calls post nothing.
     */
    @Override
    public void destroy() {
        final Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (!started && handlerThread != null) {
                        handlerThread.quit();
                        handlerThread = null;
                        handler = null;
                    }
                }
            });
        }
    }

    public final void initTraceId() {
        traceId = ApolloProxy.getInstance().getTraceId(deviceInfo);
    }

    /**
     * A non-null array is read as four intervals (normal min, normal max, fusion min, fusion max)
     * and written into the global Const fields, and it enables automatic network start. Null
     * leaves Const unchanged and disables the automatic start.
     */
    @Deprecated
    public final void initIntervals() {
        long data[] = ApolloProxy.getInstance().getNlpIntervals();
        if (data != null) {
            autoNlpStart = true;
            Const.mNormalMinInterval = data[0];
            Const.mNormalMaxInterval = data[1];
            Const.mFusionMinInterval = data[2];
            Const.mFusionMaxInterval = data[3];
        } else {
            autoNlpStart = false;
        }
    }

    /**
     * Logs the cached remote switches on every startFlp call, including calls made while already
     * started.
     */
    public final void logApolloConfig() {
        StringUtils.info("[FLP] --> apollo : flpsdk_upload_bluetooth_location_4_statistics - " + uploadBtLocation);
        StringUtils.info("[FLP] --> apollo : flpsdk_use_bluetooth_absolute_loc - " + useBtAbsoluteLoc);
        StringUtils.info("[FLP] --> apollo : locsdk_start_bluetooth_transfer#flp_use_loc_in_tunnel - " + useLocInTunnel);
        StringUtils.info("[FLP] --> apollo : locsdk_start_bluetooth_transfer#flp_use_loc_exiting_tunnel - " + useLocExitingTunnel);
        StringUtils.info("[FLP] --> apollo : flpsdk_use_bt_loc_relative_time#time_ms - " + btRelativeTimeMs);
        StringUtils.info("[FLP] --> apollo : flpsdk_update_tunnel#enable - " + tunnelUpdateEnabled);
        StringUtils.info("[FLP] --> apollo :flp_sdk_gps_out_tunnel - " + gpsOutTunnelEnabled);
    }

    /**
     * Copies the quality_models assets into an FLPSDK folder under the app files directory and
     * returns that folder with a trailing separator. It returns an empty string when the files
     * directory is null.
     */
    public final String initModelDir() {
        String modelBaseDir = "";
        File baseDir = context.getFilesDir();
        if (baseDir != null) {
            modelBaseDir = baseDir.getAbsolutePath() + File.separator;
            String secretBaseDir = modelBaseDir + "FLPSDK/";
            FileUtils.copyAssets(context, "quality_models", secretBaseDir);
            modelBaseDir = secretBaseDir;
        }
        return modelBaseDir;
    }

    /**
     * The native side decides whether the two bluetooth locations are usable, then derives a
     * position from them and the last emitted location. A null result, or one with latitude or
     * longitude at or below zero, is dropped. The result gets a fresh extras bundle with the
     * newest bluetooth timing and source 12, so it differs from the 11 that onBtLocation stamps.
     * It is then handled like any other location.
     */
    public final void outputBtRelativeLoc() {
        if (btLocations.size() < 2) {
            StringUtils.log("[FLP] outputBluetoothRelativeLoc: bluetooth location size < 2");
            return;
        }
        Location currentBluetooth = btLocations.get(1);
        long btRealTimeMs = currentBluetooth.getExtras().getLong("didi_bt_loc_elapsed_realtime");
        try {
            if (JniUtils.useBtLoc(btLocations)) {
                Location btRelativeLoc = JniUtils.getRelativeBtLocation(btLocations, lastFlpLocation);
                if (btRelativeLoc == null || btRelativeLoc.getLatitude() <= 0 || btRelativeLoc.getLongitude() <= 0) {
                    StringUtils.log("[FLP] outputBluetoothRelativeLoc: bluetooth relative location error");
                    return;
                }
                StringUtils.log("[FLP] outputBluetoothRelativeLoc: bluetooth relative location :" + btRelativeLoc.toString());
                btRelativeLoc.setExtras(new Bundle());
                btRelativeLoc.setElapsedRealtimeNanos(currentBluetooth.getElapsedRealtimeNanos());
                btRelativeLoc.getExtras().putByte("didi_bt_loc_source", (byte) 0x00);
                btRelativeLoc.getExtras().putLong("didi_bt_loc_elapsed_realtime", btRealTimeMs);
                btRelativeLoc.getExtras().putInt("didi_gps_source", 12);
                handleLocation(btRelativeLoc);
            }
        } catch (Throwable throwable) {
            StringUtils.info("[FLP] --> outputBluetoothRelativeLoc:" + throwable.getMessage());
        }
    }

    /**
     * Does nothing but log the config when already started. Managers are created and wired to this
     * handler first. If modelBaseDir is empty it returns with started still false and no ESKF
     * listener attached, so a later start repeats the setup. In native mode the quality and
     * observation models load before JniUtils.startFlp; native failures are logged and reported,
     * not rethrown.
     */
    public final void startFlp() {
        logApolloConfig();

        if (!started) {
            StringUtils.info("[FLP] --> FLP V2 start");

            requestEskfExperimentOnce();
            /* omega trigger */
            MemoryCollectOmegaUtils.start();

            BadGPSFusion fusion = BadGPSFusion.getInstance();
            fusion.setNoFusionListener(noFusionListener);
            fusion.setHandler(handler);

            if (eskfEnabled) {
                eskfManager = EskfManager.getInstance();
            }

            vdrManager = VDRManager2.getInstance();
            vdrManager.initLocationProvider(context, handler);
            vdrManager.setTraceId(traceId);
            IBamaiLogInterface logInterface = StringUtils.mLogInterface;
            if (logInterface != null) {
                vdrManager.setLogInterface(logInterface);
            }
            vdrManager.initSensorTraceManager(handler);

            nlpManager = NLPManager.getInstance();
            nlpManager.setPostInterval(Const.mNormalMinInterval);
            nlpManager.setHandler(handler);
            nlpManager.setLocationListener(netLocationListener);

            if (modelBaseDir.equals("")) {
                StringUtils.info("[FLP] --> Start error : Model Base Dir Path Get Error!!");
                return;
            }

            // init flp2 model
            if (!eskfEnabled) {
                try {
                    boolean res = JniUtils.initModel(modelBaseDir + "gps_quality_flp4.model");
                    boolean res1 = JniUtils.initObsModel(modelBaseDir + "obs_flp4.model");
                    StringUtils.log("quality model" + modelBaseDir + " , " + res + " , " + res1);
                } catch (Throwable e) {
                    StringUtils.info("quality model" + modelBaseDir + " , " + e.toString());
                    LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.toString());
                }
            }

            if (eskfEnabled) {
                if (eskfManager != null) {
                    eskfManager.setLocationListener(eskfLocationListener);
                    eskfManager.start();
                }
            }

            // The VDR manager's own location provider is stopped while fusion runs, and stopFlp
            // starts it again.
            vdrManager.stopLocationProvider();

            started = true;

            // init JniUtils, startFlp
            if (!eskfEnabled) {
                try {
                    JniUtils.startFlp();
                } catch (Throwable e) {
                    StringUtils.info("[FLP] --> JniUtils.startFlp:" + e.getMessage());
                    LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.getMessage());
                }
            }
            StringUtils.info("[FLP] --> start sensor trace");
            vdrManager.startSensorTrace();

            if (!TextUtils.isEmpty(traceTag)) vdrManager.setTraceTag(traceTag);
        }
    }

    /**
     * Undoes startFlp only when started. In ESKF mode it flushes counters before removing the
     * listener. It then releases managers, clears bluetooth, tunnel and history state, frees the
     * native model and state in native mode, and clears started last.
     */
    public final void stopFlp() {
        if (started) {
            if (nmeaInfoManager != null) {
                nmeaInfoManager.release();
            }

            if (eskfEnabled) {
                uploadErrorCodeBeforeRemove();
                LocRecAlgoOmegaUtils.upload();
                LocRecAlgoOmegaUtils.reset();

                EskfManager.getInstance().removeLocationListener(eskfLocationListener);
                EskfManager.getInstance().stop();
            }

            vdrManager.startLocationProvider();

            nlpManager.stop();

            GnssAssistManager.getInstance().release();

            vdrManager.stopSensorTrace();
            BadGPSFusion.getInstance().release();
            GPSQualityEstimator.getInstance().clear();

            btLocationAllowed = true;
            btRelativeOutput = false;
            btLocAccepted = true;
            flpLocations.clear();
            lastFlpLocation = null;
            vdrLocation = null;
            lastEskfLocation = null;
            if (handler != null) {
                // Drops every pending runnable on this handler: the lost-GPS, lost-ESKF, bluetooth
                // and NLP-stop timers, and any posted task not yet run, such as a start or destroy
                // queued behind this stop.
                handler.removeCallbacksAndMessages(null);
            }

            // The managers are nulled here; handleLocation returns before using them whenever
            // started is false.
            vdrManager = null;
            eskfManager = null;
            nlpManager = null;
            if (!eskfEnabled) {
                try {
                    JniUtils.freeModel();
                } catch (Throwable throwable) {
                    StringUtils.info("[FLP] --> model free exception : " + throwable.toString());
                    LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", throwable.toString());
                }
            }
            tunnelFlag = 0;
            elevatedRoadFlag = 0;

            tunnelExitTimeMs = 0;
            tunnelCountdown = 0;

            if (!eskfEnabled) {
                try {
                    JniUtils.stopFlp();
                } catch (Throwable e) {
                    StringUtils.info("[FLP] --> JniUtils.stopFlp:" + e.getMessage());
                    LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.getMessage());
                }
            }
            // Fresh wrappers so the next start does not skip or filter on this run's satellite
            // status.
            gpsStatusWrapper = new GpsStatusWrapper();

            gnssStatusWrapper = new GnssStatusWrapper();

            started = false;
            StringUtils.info("[FLP] --> Stop status : run" + started);
        }
    }

    /**
     * Drops bluetooth locations inside a tunnel unless useLocInTunnel is on. Right after leaving a
     * tunnel it drops them unless useLocExitingTunnel is on, and btLocAccepted then blocks all
     * bluetooth until handleGpsLocation accepts a GPS location. Only sources 0 and 1 are kept,
     * after the bundle is tagged with source 11.
     */
    public final void onBtLocation(Location location) {
        // drop bluetooth locations while in a tunnel when that is not allowed
        if (tunnelFlag != 0 && !useLocInTunnel) {
            return;
        }
        // drop bluetooth locations right after leaving a tunnel when that is not allowed
        if (!useLocExitingTunnel && lastTunnelFlag == 2 && tunnelFlag == 0) {
            btLocAccepted = false;
            return;
        }
        if (!btLocAccepted) {
            return;
        }

        Bundle btBundle = location.getExtras();
        if (btBundle == null) {
            StringUtils.log("[FLP] bt location extras is null");
            return;
        }
        btBundle.putInt("didi_gps_source", 11);

        byte locationSource = btBundle.getByte("didi_bt_loc_source");
        if (!(locationSource == 0 || locationSource == 1)) {
            return;
        }

        // A sliding window of two: with [a, b] and a new c, the list becomes [b, c].
        if (btLocations.size() == 2) {
            btLocations.remove(0);
        }
        btLocations.add(location);
        // A kept location is output relatively, output absolutely if useBtAbsoluteLoc is on, or
        // only buffered, depending on the flags that GPS activity and btOutputRunnable set.
        if (btLocationAllowed) {
            if (btRelativeOutput) {
                outputBtRelativeLoc();
            } else {
                if (useBtAbsoluteLoc) {
                    StringUtils.log("[FLP] : use bluetooth absolute location : " + location.toString());
                    handleLocation(location);
                }
            }
        }
    }

    /**
     * Updates the NMEA manager with the location first, so HDOP and the extras below match the
     * newest data.
     */
    public final void handleGpsLocation(Location newLocation) {
        if (nmeaInfoManager != null) {
            nmeaInfoManager.onLocationChanged(newLocation);
        }

        // for BT GPS fusion
        if (!eskfEnabled) {
            // Native mode: the estimator compares the new location with recent emitted ones and
            // HDOP (-1 without an NMEA manager). A rejected location returns before it can restore
            // bluetooth acceptance.
            if (FilterGpsInUsingBtLocEstimator.getInstance().shouldFilter(flpLocations, lastFlpLocation, newLocation,
                    nmeaInfoManager == null ? -1.0 : nmeaInfoManager.getHdop())) {
                return;
            }
            FilterGpsInUsingBtLocEstimator.getInstance().resetFilterIndex();
        }

        if (!btLocAccepted) {
            btLocAccepted = true;
        }

        if (newLocation.getExtras() == null) {
            newLocation.setExtras(new Bundle());
        }
        Bundle locationBundle = newLocation.getExtras();

        // Overwrites the satellite count, signal level and HDOP extras with this class's own
        // values, so filters and the native side read these fields whatever the platform put
        // there.
        int satelliteNum = gnssStatusWrapper.getFixSatelliteNum();
        float allSatelliteCnr = gnssStatusWrapper.getSignalLevel();
        float hdop = nmeaInfoManager.getHdop();
        if (locationBundle.containsKey("didi_fix_satellite_num")) {
            locationBundle.remove("didi_fix_satellite_num");
        }
        if (locationBundle.containsKey("didi_signal_level")) {
            locationBundle.remove("didi_signal_level");
        }
        if (locationBundle.containsKey("didi_nmea_gga_hdop")) {
            locationBundle.remove("didi_nmea_gga_hdop");
        }
        locationBundle.putInt("didi_fix_satellite_num", satelliteNum);
        locationBundle.putFloat("didi_signal_level", allSatelliteCnr);
        locationBundle.putFloat("didi_nmea_gga_hdop", hdop);

        handleLocation(newLocation);
    }

    public final void handleLocation(Location location) {
        if (location == null) {
            return;
        }
        // Any non-bluetooth location suspends bluetooth output until btOutputRunnable re-enables
        // it.
        boolean isBluetoothLoc = LocUtils.isBluetoothLocation(location);
        if (!isBluetoothLoc) {
            btLocationAllowed = false;
            btRelativeOutput = false;
        }
        // Before start, locations go straight to the listener, bluetooth ones only when
        // useBtAbsoluteLoc is on; nothing is filtered, fused or timed.
        if (!started && (flpListener != null)) {
            if (!isBluetoothLoc) {
                flpListener.onLocationChanged(FLPLocation.transOriginGPS2FLP(location));
            } else {
                if (useBtAbsoluteLoc) {
                    flpListener.onLocationChanged(FLPLocation.transBTGPS2FLP(location));
                }
            }
            return;
        }

        // Reached only when started with no listener, since the not-started case returned above.
        // The event records the state and the location is dropped.
        if (!started || (flpListener == null)) {
            HashMap<String, Object> omegaMap = new HashMap<>();
            omegaMap.put("running", String.valueOf(started));
            omegaMap.put("loc_null", String.valueOf(false));
            omegaMap.put("listener", String.valueOf(flpListener == null));
            Omega.trackEvent("flp_update_gps_error", omegaMap);
            return;
        }

        // Native-mode filters, in order: the native jump check, the tunnel distance and satellite
        // checks, then the tunnel-exit direction check. Any hit drops the location before the
        // lost-GPS timer is reset.
        if (!eskfEnabled) {
            if (isJumpGps(location)) {
                return;
            }
            if (isFilteredInTunnel(location)) {
                return;
            }
            if (shouldFilterOutInTunnel(location)) {
                return;
            }
        }

        // Rearmed by every accepted location, so lostGpsRunnable fires only after 1500 ms without
        // one.
        if (handler != null) {
            handler.removeCallbacks(lostGpsRunnable);
            handler.postDelayed(lostGpsRunnable, GPS_LOST_DELAY_MS);
        }

        // Only non-bluetooth locations rearm the bluetooth timer, so bluetooth output resumes 1200
        // ms after GPS stops.
        if (!eskfEnabled && handler != null && !isBluetoothLoc) {
            handler.removeCallbacks(btOutputRunnable);
            handler.postDelayed(btOutputRunnable, BT_OUTPUT_DELAY_MS);
        }

        /* for ESKF */
        if (eskfEnabled && eskfManager != null) {
            eskfManager.feedLocation(location);
        }

        vdrManager.onLocationChanged(location);

        /* origin vdr, when eskf config is disabled */
        if (!eskfEnabled) {
            DidiVDRLocation newVDRlocation = vdrManager.getVDRLocation();
            if (newVDRlocation != null) {
                try {
                    JniUtils.updateVDRLocation(newVDRlocation);
                } catch (Throwable e) {
                    StringUtils.info("[FLP] --> JniUtils.updateVDRLocation:" + e.getMessage());
                    LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.getMessage());
                }
            }
            vdrLocation = newVDRlocation;
        } else {
            // ESKF fallback: with the remote switch on and no ESKF output since the last loss, the
            // raw location is converted and emitted directly. This runs before lastInputTimeMs is
            // updated below, so gnssToInternalLocation checks the gap to the previous input.
            if (ApolloProxy.useGnssWhenEskfLost() && (lastEskfLocation == null)) {
                outputFuseLocation(gnssToInternalLocation(location));
            }
        }

        if (!eskfEnabled) {
            updateGpsToJni(location);
        }

        if (eskfEnabled) {
            lastInputLocation = location;
            lastInputTimeMs = System.currentTimeMillis();
        }

        // Network location gets the latest position, and stopRunnable is pushed back so network
        // location stops only 8000 ms after the last location.
        nlpManager.setLastLocation(location);

        if (handler != null) {
            handler.removeCallbacks(stopRunnable);
            handler.postDelayed(stopRunnable, NLP_STOP_DELAY_MS);
        }

        if (autoNlpStart && !nlpManager.isStarted()) {
            nlpManager.start();
            StringUtils.log("[FLP] --> get GPS and start NL " + location.getTime() + " , " + location.getLongitude() + " , " + location.getLatitude());
        }

        // Native mode: feeds the bad-GPS fusion with the current VDR result, then reads the native
        // fused location and emits it.
        if (!eskfEnabled) {
            BadGPSFusion.getInstance().updateGps(location, vdrLocation, System.currentTimeMillis());
            try {
                outputFuseLocation(JniUtils.getFuseLocation());
            } catch (Throwable throwable) {
                StringUtils.info("[FLP] --> JniUtils.getFuseLocation:" + throwable.getMessage());
                LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", throwable.getMessage());
            }
        }
    }

    /**
     * The assist manager sees every status, while the wrapper and the VDR manager see only those
     * the wrapper does not skip by timestamp.
     */
    public final void handleGnssStatus(GnssStatus gnssStatus, long timestamp) {
        if (gnssStatus == null) {
            return;
        }
        GnssAssistManager.getInstance().onGnssStatusChanged(gnssStatus, timestamp);
        if (gnssStatusWrapper.shouldSkip(timestamp)) {
            return;
        }
        gnssStatusWrapper.update(gnssStatus, timestamp);
        if (vdrManager != null) {
            vdrManager.onGnssStatusChanged(gnssStatus);
        }
    }

    /**
     * Same split as handleGnssStatus for the older API; null statuses are logged and dropped.
     */
    public final void handleGpsStatus(GpsStatus gpsStatus, long timestamp) {
        if (gpsStatus == null) {
            StringUtils.info("gpsStatus is null:" + timestamp);
            return;
        }
        GnssAssistManager.getInstance().onGpsStatusChanged(gpsStatus, timestamp);
        if (gpsStatusWrapper.shouldSkip(gpsStatus, timestamp)) {
            return;
        }
        gpsStatusWrapper.update(gpsStatus, timestamp);
        if (vdrManager != null) {
            vdrManager.onGpsStatusChanged(gpsStatus);
        }
    }

    /**
     * nmeaInfoManager is used without a check. The constructor creates it in the same branch that
     * creates handler, so every posted call finds it set.
     */
    public final void handleTraceEvent(long timestamp, String event) {
        nmeaInfoManager.onNmeaReceived(event, timestamp);
        if (vdrManager != null) {
            vdrManager.onTraceEvent(timestamp, event);
        }
    }

    /**
     * Sends the location with its elapsed-realtime nanoseconds; native errors are logged and
     * reported, not rethrown.
     */
    public final void updateGpsToJni(Location location) {
        if (location == null) {
            return;
        }
        try {
            JniUtils.updateGps(location, getElapsedNanos(location));
        } catch (Throwable throwable) {
            StringUtils.info("[FLP] --> JniUtils.updateGps:" + throwable.getMessage());
            LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", throwable.getMessage());
        }
    }

    // process for net location
    @Deprecated
    public final void handleNetLocation(NetLocation location) {
        // Network locations are ignored until started. Each goes to the quality estimator, the
        // bad-GPS fusion and the native fusion; native errors are only logged.
        if (!started) {
            return;
        }

        GPSQualityEstimator.getInstance().updateNetLocation(location);
        BadGPSFusion.getInstance().updateNetLocation(location);

        try {
            JniUtils.updateNetLocation(location);
        } catch (Throwable throwable) {
            StringUtils.info("[FLP] --> JniUtils.updateNetLocation:" + throwable.getMessage());
        }
    }

    /**
     * Scores the location with the estimator and passes the score, with the location timestamp, to
     * the native fusion. Nothing happens in ESKF mode.
     */
    @Deprecated
    public final void updateQuality(InternalLocation location) {
        if (!eskfEnabled) {
            int quality = GPSQualityEstimator.getInstance().estimateQuality(location);
            try {
                JniUtils.updateQuality(location.getTimestamp(), quality);
            } catch (Throwable throwable) {
                StringUtils.info("[FLP] --> JniUtils.updateQuality:" + throwable.getMessage());
            }
        }
    }

    /**
     * Called from lostGpsRunnable while GPS is missing: it pushes the newest VDR position into the
     * native fusion and emits the fused result. vdrLocation is replaced even with null, so a
     * missing VDR result also clears what outputFuseLocation attaches.
     */
    public final void updateVdrAndFuse() {
        if (!eskfEnabled) {
            DidiVDRLocation newVDRlocation = vdrManager.getVDRLocation();
            if (newVDRlocation != null) {
                try {
                    JniUtils.updateVDRLocation(newVDRlocation);
                } catch (Throwable e1) {
                    StringUtils.info("[FLP] --> JniUtils.updateVDRLocation:" + e1.getMessage());
                    LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e1.getMessage());
                }
            }
            vdrLocation = newVDRlocation;

            // fuselocation
            try {
                InternalLocation fuseLoc = JniUtils.getFuseLocation();
                outputFuseLocation(fuseLoc);
            } catch (Throwable throwable) {
                StringUtils.info("[FLP] --> JniUtils.getFuseLocation:" + throwable.getMessage());
                LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", throwable.getMessage());
            }
        }
    }

    /**
     * The common exit for every emitted location in both modes. Input, or converted output, with
     * latitude or longitude at or below zero is dropped, as is anything when no listener is set.
     */
    public final void outputFuseLocation(InternalLocation fuseLoc) {
        if (fuseLoc == null || fuseLoc.getLatitude() <= 0 || fuseLoc.getLongitude() <= 0) {
            return;
        }
        Location btLocation = null;
        // Attaches the newest bluetooth location when uploading is on and it is under 20000 ms
        // old. For example, elapsed nanos 12345000000 become 12345 ms; with now at 30000 ms, the
        // gap of 17655 keeps it.
        if (uploadBtLocation && (btLocations.size() > 0)) {
            btLocation = btLocations.get(btLocations.size() - 1);
            long rtBtTime = getElapsedNanos(btLocation) / 1000000;
            long deltaTime = SystemClock.elapsedRealtime() - rtBtTime;
            if (deltaTime > (BT_CHECK_DELAY_MS * 20)) {
                btLocation = null;
            }
        }
        DidiVDRLocation vdrCache = (eskfEnabled ? lastEskfLocation : vdrLocation);
        FLPLocation loc = FLPLocation.transInternalLocation2FLP(fuseLoc, elevatedRoadFlag, tunnelFlag, btLocation, nmeaInfoManager.getHdop(),
                vdrCache, gnssStatusWrapper.getFixSatelliteNum());
        if (flpListener == null || loc == null || loc.getLatitude() <= 0 || loc.getLongitude() <= 0) {
            return;
        }

        // Locations without an elapsed time get the current one, so updateLineDirection can
        // compare their times.
        if (loc.getElapsedRealtime() <= 0) {
            loc.setElapsedRealtime(SystemClock.elapsedRealtime());
        }
        // The line direction needs a previous emitted location, so the first location after start
        // has none set here.
        if (lastFlpLocation != null) {
            updateLineDirection(lastFlpLocation, loc);
        }
        flpListener.onLocationChanged(loc);

        if (vdrManager != null) {
            vdrManager.feedFlpLocation(loc);
        }

        // Because size > 10 is checked before adding, the list tops out at eleven entries: at
        // eleven the oldest is removed and the new one is added.
        if (null != flpLocations && flpLocations.size() > 10) {
            flpLocations.remove(0);
        }
        flpLocations.add(loc);
        lastFlpLocation = loc;
    }

    /**
     * Sets the bearing from the previous emitted location to this one only when they are at most
     * 3000 ms apart and both have coordinate type 1; otherwise the field is left as it was.
     */
    public final void updateLineDirection(FLPLocation preFLPLocation, FLPLocation nowFLPLocation) {
        if (nowFLPLocation.getElapsedRealtime() - preFLPLocation.getElapsedRealtime() > 3000) {
            return;
        }
        double preLng = preFLPLocation.getLongitude();
        double preLat = preFLPLocation.getLatitude();
        if (preFLPLocation.getCoordinateType() != 1) {
            return;
        }
        double nowLng = nowFLPLocation.getLongitude();
        double nowLat = nowFLPLocation.getLatitude();
        if (nowFLPLocation.getCoordinateType() != 1) {
            return;
        }
        double lineDirection = CoordinateUtils.calculateBearing(preLng, preLat, nowLng, nowLat);
        nowFLPLocation.setLineDirection(lineDirection);
    }

    public final long getElapsedNanos(Location location) {
        return location.getElapsedRealtimeNanos();
    }

    /**
     * Does nothing in native mode or for null. The work is posted to the internal thread. Each
     * result rearms lostEskfRunnable, resets lastBearing so the GNSS fallback restarts its bearing
     * delta, and becomes lastEskfLocation, which turns the fallback off. Conversion errors are
     * reported, but error-code counting still runs.
     */
    public void onVdrLocation(final DidiVDRLocation location) {
        if (!eskfEnabled || location == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (handler != null) {
                    handler.removeCallbacks(lostEskfRunnable);
                    handler.postDelayed(lostEskfRunnable, EKF_RESET_DELAY_MS);
                }
                lastBearing = -1f;
                lastEskfLocation = location;

                try {
                    InternalLocation internalLocation = eskfToInternalLocation(location);
                    outputFuseLocation(internalLocation);
                } catch (Throwable e) {
                    StringUtils.info("[FLP] --> transEskfLocation2InternalLocation:" + e.getMessage());
                    LocCrashMonitorOmegaUtils.trackCrash("flp_internal_thread", e.getMessage());
                }

                /* omega trigger */
                if (VdrErrorCodeOmegaUtils.justLostEskf) {
                    VdrErrorCodeOmegaUtils.justLostEskf = false;
                }
                // Codes 0 to 3 are counted into the shared array for the periodic upload. Any
                // other value is reported on its own when uploads are enabled, and is not counted.
                int vdrErrorCode = location.vdrErrorCode;
                switch (vdrErrorCode) {
                    case 0:
                        VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[vdrErrorCode]++;
                        break;
                    case 1:
                        VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[vdrErrorCode]++;
                        break;
                    case 2:
                        VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[vdrErrorCode]++;
                        break;
                    case 3:
                        VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[vdrErrorCode]++;
                        break;
                    default:
                        if (VDRApolloProxy.isOmegaUploadEnabled()) {
                            StringUtils.info("vdrErrorCode is invalid:" + location.vdrErrorCode);
                            HashMap<String, Object> omegaMap = new HashMap<>();
                            omegaMap.put("vdr_error_code_invalid", location.vdrErrorCode);
                            omegaMap.put("device_model", WsgSecInfo.getDeviceModel());
                            omegaMap.put("order_id", mOrderId);
                            omegaMap.put("driver_state", mDriverState);
                            omegaMap.put("is_back_ground", WsgSecInfo.isBackground());
                            Omega.trackEvent("pub_eskf_error_code_bt", omegaMap);
                        }
                        break;
                }
                uploadVdrErrorCode(location);
                /* collect loc algorithm performance */
                LocRecAlgoOmegaUtils.collect(location);
            }
        });
    }

    /**
     * Returns null, so nothing is emitted, when the location has no time, when the previous ESKF
     * input is 1700 ms or more old, or when its time equals the last converted one. The age check
     * always fails on the first call, since lastInputTimeMs starts at -1.
     */
    public final InternalLocation gnssToInternalLocation(Location location) {
        if (location == null) {
            return null;
        }
        if (location.getTime() <= 0 || (System.currentTimeMillis() - lastInputTimeMs >= gnssValidMs)) {
            return null;
        }

        if (location.getTime() == lastGnssTimeMs) {
            return null;
        } else {
            lastGnssTimeMs = location.getTime();
        }

        StringUtils.info("[FLP] --> lost eskf transGnssLocation2InternalLocation:" + location.getTime()
                + "," + location.getLongitude() + "," + location.getLatitude());

        // delta bearing
        float bearing = location.getBearing();
        float delta_bearing_confidence;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            delta_bearing_confidence = location.getBearingAccuracyDegrees();
        } else {
            delta_bearing_confidence = -1;
        }
        // Bearing change since the last converted location, wrapped into [-180, 180]. For example,
        // last 350 and now 10 gives -340, then +360 = 20. It stays -1 when there is no previous
        // bearing.
        float delta_bearing = -1;
        if (lastBearing >= 0) {
            delta_bearing = bearing - lastBearing;
            if (delta_bearing < -180) {
                delta_bearing += 360f;
            } else if (delta_bearing > 180) {
                delta_bearing -= 360f;
            }
        }
        lastBearing = bearing;

        // slopeStatus
        int slopeStatus = -1;
        float slopeStatusConfidence = -1;

        float relativeAltitude = -1f;
        int as = 1;

        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        double height = location.getAltitude();
        float x_speed = location.getSpeed();
        float deltaBearing = location.getBearing();
        float confidenceHeading = location.getAccuracy();
        int posFixQuality = 1;

        // Position, accuracy, bearing and speed come straight from the raw location, stamped with
        // the current elapsed time; the trailing raw-input block repeats that same location's
        // values.
        return new InternalLocation(
                location.getLongitude(),
                location.getLatitude(),
                location.getAltitude(),
                location.getTime(), // epoch time in millisecond
                SystemClock.elapsedRealtime(),
                location.getAccuracy(),
                location.getBearing(),
                location.getSpeed(),
                1,
                1,
                bearing,
                delta_bearing_confidence,
                -1,
                delta_bearing,
                -1,
                as,
                slopeStatus,
                slopeStatusConfidence,
                relativeAltitude,
                361f,
                1,
                posFixQuality,
                0,
                location.getTime(),
                longitude,
                latitude,
                height,
                x_speed,
                deltaBearing,
                confidenceHeading,
                -1);
    }

    /**
     * Uses the ESKF result only when its position is valid and effective; otherwise a
     * default-constructed VDR location supplies every field. eskfSrc 1, 2, 3 and 4 become provider
     * 1, 2, 4 and 6; any other value becomes 0.
     */
    public final InternalLocation eskfToInternalLocation(DidiVDRLocation eskfLoc) {
        DidiVDRLocation mLastVDRLocation = new DidiVDRLocation();
        int locationType = 0;

        if (eskfLoc.isPosValid() && eskfLoc.isEffective()) {
            mLastVDRLocation = eskfLoc;
            switch (eskfLoc.eskfSrc) {
                case 1:
                    locationType = 1;
                    break;
                case 2:
                    locationType = 2;
                    break;
                case 3:
                    locationType = 4;
                    break;
                case 4:
                    locationType = 6;
                    break;
                default:
                    locationType = 0;
                    break;
            }
        }

        double delta_bearing = -1.0;
        double delta_bearing_confidence = -1.0;
        int vdrSourceType = -1;
        double slip_speed = -1.0;
        int quality = -1;
        int as = 0;
        int slopeStatus = -1;
        float slopeStatusConfidence = -1.0f;
        float altitude = -1.0f;
        long posTime = 0;
        int posFixQuality = 0;
        double longitude = 0.0;
        double latitude = 0.0;
        double height = 0.0;
        float speed = 0f;
        float deltaBearing = 0.0f;
        float confidenceHeading = 0.0f;

        // The VDR-specific fields keep their -1 or 0 defaults unless the chosen location is
        // effective.
        if (mLastVDRLocation.isEffective()) {
            delta_bearing = mLastVDRLocation.vdr_bearing;
            delta_bearing_confidence = mLastVDRLocation.vdr_bearing_confidence;
            vdrSourceType = mLastVDRLocation.staticStatus;
            slip_speed = mLastVDRLocation.vdr_angle_diff;
            quality = mLastVDRLocation.vdr_recall_state;
            as = mLastVDRLocation.as[0];
            slopeStatus = mLastVDRLocation.slopeStatus;
            slopeStatusConfidence = mLastVDRLocation.slopeStatusConfidence;
            altitude = mLastVDRLocation.relativeAltitude;
            posFixQuality = mLastVDRLocation.poss[0];
        }

        // The raw-input block copies the last location fed to ESKF only if it has a time and is
        // under 1400 ms old by wall clock; otherwise it stays zero.
        if (lastInputLocation != null) {
            if ((lastInputLocation.getTime() > 0) && ((System.currentTimeMillis() - lastInputTimeMs) < inputValidMs)) {
                posTime = lastInputLocation.getTime();
                longitude = lastInputLocation.getLongitude();
                latitude = lastInputLocation.getLatitude();
                height = lastInputLocation.getAltitude();
                speed = lastInputLocation.getSpeed();
                deltaBearing = lastInputLocation.getBearing();
                confidenceHeading = lastInputLocation.getAccuracy();
            }
        }

        return new InternalLocation(
                mLastVDRLocation.pos[0], //经度
                mLastVDRLocation.pos[1],//纬度
                mLastVDRLocation.pos[2],
                mLastVDRLocation.ts,//时间戳，毫秒
                mLastVDRLocation.ts_elapsed_realtime, //时间戳，开机时间，毫秒
                mLastVDRLocation.posa[0],//精度
                mLastVDRLocation.vdr_bearing,
                mLastVDRLocation.s,
                1,//source
                locationType,//provider
                (float) delta_bearing,//航向
                (float) delta_bearing_confidence,//航向精度
                vdrSourceType,//静止状态
                (float) slip_speed,
                quality,
                as,
                slopeStatus,
                slopeStatusConfidence,
                altitude,
                361f,
                1,
                posFixQuality,
                0, posTime,
                longitude, latitude, height, speed, deltaBearing, confidenceHeading, -1);
    }

    /**
     * A native failure counts as not being in a continuous tunnel.
     */
    public final boolean inContinuousTunnel() {
        boolean inTunnel = false;
        try {
            inTunnel = JniUtils.inContinuousTunnel();
        } catch (Throwable throwable) {
        }
        return inTunnel;
    }

    /**
     * Applies only with tunnelFlag 2. The native side gives the location's distance to the tunnel
     * and whether it lies outside; a null result or an outside position keeps the location.
     */
    public final boolean isFilteredInTunnel(Location location) {
        if (tunnelFlag != 2) {
            return false;
        }
        if (nmeaInfoManager != null) {
            NmeaInfoManager.NmeaMessage nmeaMessage = nmeaInfoManager.getLastMessage();
            if (nmeaMessage != null) {
                StringUtils.log(nmeaMessage.toString());
            }
        }
        Pos2TunnelDistResult pos2Tunnel = new Pos2TunnelDistResult(-1, false);
        try {
            pos2Tunnel = JniUtils.mapPos2TunnelDist(location);
        } catch (Throwable throwable) {
            StringUtils.log("exception when compute dist:\n" + Log.getStackTraceString(throwable));
            throwable.printStackTrace();
        }
        if (pos2Tunnel == null) {
            return false;
        }

        if (pos2Tunnel.isOutTunnel()) {
            return false;
        }

        // Outside a continuous tunnel, params [0] enables the check, [2] is the distance limit and
        // [1] the accuracy limit. For example, with [1, 50, 100], a location 150 away is always
        // reported, and dropped only if its accuracy exceeds 50.
        if (!inContinuousTunnel()) {
            // filter long dist gps
            long[] longDistGpsFilterParams = ApolloProxy.getLongDistGpsFilterParams();
            if (!filterParamsLogged) {
                StringUtils.info("FLP:v2 filter gps params:" + longDistGpsFilterParams[0] + "," + longDistGpsFilterParams[1] + ","
                        + longDistGpsFilterParams[2]);
                filterParamsLogged = true;
            }
            if (longDistGpsFilterParams[0] == 1 && (pos2Tunnel.getDist() > longDistGpsFilterParams[2])) {
                HashMap<String, Object> omgMap = new HashMap<>();
                omgMap.put("acc", location.getAccuracy());
                omgMap.put("lon", location.getLongitude());
                omgMap.put("lat", location.getLatitude());
                omgMap.put("dist", pos2Tunnel.getDist());
                omgMap.put("out_tunnel", (pos2Tunnel.isOutTunnel() ? 1 : 0));
                Omega.trackEvent("long_mm_dist_gps_in_tunnel", omgMap);
                if (location.getAccuracy() > longDistGpsFilterParams[1]) {
                    StringUtils.log(String.format("filter gps:%.6f,%.6f,%.6f,%.6f", location.getLongitude(),
                            location.getLatitude(), location.getAccuracy(), pos2Tunnel.getDist()));
                    return true;
                }
            }
        }

        // Non-bluetooth locations under 200 from the tunnel, at distance 0 or more, go to the
        // satellite check, which picks its thresholds by whether the tunnel is continuous.
        if (pos2Tunnel.getDist() < 200.0 && pos2Tunnel.getDist() >= 0 && !LocUtils.isBluetoothLocation(location)) {
            return filterNoSatellites(location, inContinuousTunnel());
        }

        return false;
    }

    /**
     * Filters a GPS location right after leaving a tunnel when its direction from the
     * planned projection point is against the planned link direction.
     *
     * @param location gps location
     */
    public final boolean shouldFilterOutInTunnel(Location location) {
        // Missing link info keeps the location, and a null location is filtered. Only with
        // tunnelFlag 0 and the switch on, the countdown drops by one per call and is cleared once
        // 5000 ms have passed since the exit.
        if (vdrLinkInfo == null) {
            return false;
        }
        if (location == null) {
            return true;
        }
        if (tunnelFlag == 0 && gpsOutTunnelEnabled) {

            // reset
            if (tunnelCountdown > 0)
                tunnelCountdown--;
            if (SystemClock.elapsedRealtime() - tunnelExitTimeMs >= 5000)
                tunnelCountdown = 0;

            // With a planned link, the bearing from its projection point to the location is
            // compared with the planned direction; a difference of 90 or more drops the location.
            if (vdrLinkInfo.mPlanLinkID > 0) {
                if (tunnelCountdown > 0 && tunnelExitTimeMs > 0 && SystemClock.elapsedRealtime() - tunnelExitTimeMs < 5000) {
                    double[] projPoint = CoordinateUtils.convertCoordinate(vdrLinkInfo.mPlanProjLon, vdrLinkInfo.mPLanProjLat);
                    double directionDiff = CoordinateUtils.angleDiff(CoordinateUtils
                            .calculateBearing(projPoint[0], projPoint[1], location.getLongitude(), location.getLatitude()), vdrLinkInfo.mPlanDirection);
                    StringUtils.info("[FLP] --> filterGpsOutInTunnel:" + directionDiff + ","
                            + vdrLinkInfo.mPlanProjLon + "," + vdrLinkInfo.mPLanProjLat + "," + location.getLongitude() + "," + location.getLatitude());
                    return (directionDiff >= 90);
                }
            }
        }
        return false;
    }

    /**
     * Null locations are kept. Thresholds come from a remote array and are logged once per
     * instance.
     */
    public final boolean filterNoSatellites(Location location, boolean inContinuousTunnel) {
        if (location == null) {
            return false;
        }
        long[] filterParams = ApolloProxy.getNoSatelliteFilterParams();
        if (!noSatParamsLogged) {
            StringUtils.info("[FLP] --> filter no satellites params:" + filterParams[0] + "," + filterParams[1] + ","
                    + filterParams[2] + "," + filterParams[3]);
            noSatParamsLogged = true;
        }
        int satelliteNum = gnssStatusWrapper.getFixSatelliteNum();
        float allSatelliteCnr = gnssStatusWrapper.getTotalCnr();
        // With no satellite count (-1) and no CNR, there is nothing to judge by, so the location
        // is kept.
        if (satelliteNum == -1 && allSatelliteCnr < 0) {
            return false;
        }
        try {
            // Continuous tunnel: [3] is the minimum satellite count, and 0 disables the check. A
            // status not updated recently drops the location.
            if (inContinuousTunnel) { // in continuous tunnel
                if (filterParams[3] == 0) {
                    return false;
                }
                if (!gnssStatusWrapper.isUpdatedRecently()) {
                    StringUtils.info("[FLP] --> GnssStatus has not been callback for a long time in continuous tunnel" + location.getTime());
                    return true;
                }
                if (satelliteNum < filterParams[3]) {
                    StringUtils.info("[FLP] --> filter no satellites gps use satellite num in continuous tunnel,"
                            + Long.toString(location.getTime()) + "," + Double.toString(location.getLongitude()) +
                            "," + Double.toString(location.getLatitude()) + "," + Integer.toString(location.getExtras().getInt("didi_fix_satellite_num")));
                    return true;
                }
            } else {
                // Otherwise [0] enables the check, [1] is the minimum count and [2] the minimum
                // average CNR. For example, 6 satellites with a total of 180 average 30, which is
                // dropped if [2] is 35.
                if (filterParams[0] == 0) {
                    return false;
                }
                if (!gnssStatusWrapper.isUpdatedRecently()) {
                    StringUtils.info("[FLP] --> GnssStatus has not been callback for a long time" + location.getTime());
                    return true;
                }
                if (satelliteNum < filterParams[1]) {
                    StringUtils.info("[FLP] --> filter no satellites gps use satellite num," + Long.toString(location.getTime()) +
                            "," + Double.toString(location.getLongitude()) + "," + Double.toString(location.getLatitude()) +
                            "," + Integer.toString(location.getExtras().getInt("didi_fix_satellite_num")));
                    return true;
                }
                if (satelliteNum > 0 && allSatelliteCnr >= 0) {
                    float avgSignalLevel = allSatelliteCnr / satelliteNum;
                    if (avgSignalLevel < filterParams[2]) {
                        StringUtils.info("[FLP] --> filter no satellites gps use snr avg," + Long.toString(location.getTime()) +
                                "," + Double.toString(location.getLongitude()) + "," + Double.toString(location.getLatitude()) + "," + avgSignalLevel);
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            // Any exception keeps the location.
            StringUtils.info("[FLP] --> filterTunnelGpsWithoutSatellites:" + e.getMessage());
        }
        return false;
    }

    /**
     * Null counts as a jump and is dropped; a native failure counts as no jump.
     */
    public final boolean isJumpGps(Location location) {
        if (location == null) {
            return true;
        }
        boolean isJump = false;
        try {
            isJump = JniUtils.isJump4Gps(location, getElapsedNanos(location));
        } catch (Throwable throwable) {
            isJump = false;
            StringUtils.info("[FLP] --> JniUtils.isJump4Gps:" + throwable.getMessage());
        }
        return isJump;
    }

    /**
     * Flag 0 may be raised to 2 when the native estimate says the vehicle is in a tunnel, and
     * isUsingTunFlag 1 tells the native side the value was estimated. Once at 2, a continuous
     * tunnel keeps the flag at 2 whatever is passed.
     */
    public final void applyTunnelFlag(int flag) {
        int isUsingTunFlag = 0;
        if (flag == 0) {
            if (tunnelUpdateEnabled) {
                try {
                    if (JniUtils.inTunnelByFlpEstimate()) {
                        isUsingTunFlag = 1;
                        flag = 2;
                        Omega.trackEvent("tech_locsdk_flp_update_tunnel_flag", new HashMap<String, Object>());
                        StringUtils.info("[FLP] --> estimate in tunnel , modify tunnel flag  to 2");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (tunnelFlag == 2 && inContinuousTunnel()) { // already in tunnel and now in continuous tunnel
            if (flag != 2) {
                StringUtils.info("[FLP] --> in continuous tunnel , modify tunnel flag: " + flag + " to 2");
            }
            flag = 2;
        }
        // The previous flag feeds onBtLocation's exit check. A 2-to-0 change with the switch on
        // opens a 5000 ms window for the direction check in shouldFilterOutInTunnel.
        lastTunnelFlag = tunnelFlag;
        tunnelFlag = flag;

        if (gpsOutTunnelEnabled
                && lastTunnelFlag == 2
                && tunnelFlag == 0) {
            tunnelExitTimeMs = SystemClock.elapsedRealtime();
            tunnelCountdown = TUNNEL_COUNT_RESET;
        }

        if (vdrManager != null) {
            vdrManager.setSourceType(flag);
        }
        if (tunnelFlag == 1 || tunnelFlag == 2) {
            StringUtils.log("[FLP] --> set tunnel flag " + started + " , " + flag + " , " + tunnelFlag);
        }
        try {
            JniUtils.updateTunnelStatusAndSource(flag, isUsingTunFlag);
        } catch (Throwable throwable) {
            StringUtils.info("[FLP] --> JniUtils.updateTunnelStatus:" + throwable.getMessage());
        }
    }

    /**
     * Ignored before start. The assist manager always gets the flag, but elevatedRoadFlag, which
     * outputFuseLocation attaches, follows it only when the remote switch is on and the VDR
     * manager exists; with the switch off it is forced to 0.
     */
    public final void applyElevatedRoad(int elevatedFlag) {
        if (started) {
            GnssAssistManager.getInstance().updateSlopeStatus(elevatedFlag);
            if (vdrManager != null) {
                if (ApolloProxy.getInstance().isElevatedRoadDetectionEnabled()) {
                    StringUtils.info("[FLP] --> apollo : vdrsdk_elevated_road_detaction - true");
                    elevatedRoadFlag = elevatedFlag;
                    vdrManager.setMode(elevatedFlag);
                } else {
                    elevatedRoadFlag = 0;
                }
            }
        }
    }

    /**
     * Native errors are logged and swallowed, so a failed update leaves the previous tunnel
     * geometry in place.
     */
    public final void applyTunnelGeoPoints(GeoPoint[] tunnels) {
        try {
            JniUtils.setTunnelGeoPoints(tunnels);
        } catch (Throwable throwable) {
            StringUtils.info("[FLP] --> JniUtils.setTunnelGeoPoints:" + throwable.getMessage());
        }
    }

    /**
     * Passes the tunnel mode and properties to the native side; failures only print a stack trace.
     */
    public final void applyInertialConfig(boolean inTunnel, Map<String, String> properties) {
        try {
            JniUtils.setInertialConfig(inTunnel, properties);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * When started, the link goes to the assist manager and native map matching. The native tunnel
     * distances are then written back into the passed linkInfo object before the VDR manager
     * receives it. The link is stored in vdrLinkInfo even before start.
     */
    public final void applyLinkInfo(VDRLinkInfo linkInfo) {
        if (started) {
            GnssAssistManager.getInstance().setLinkInfo(linkInfo);
            try {
                JniUtils.updateMM(linkInfo);
                TunnelInfo tunnelInfo = JniUtils.getTunnelInfo();
                linkInfo.mTunnelDistance = tunnelInfo.getCurrentTunnelDistance();
                linkInfo.mTraveledTunnelDistance = tunnelInfo.getCurrentTraveledTunnelDistance();
            } catch (Throwable throwable) {
                StringUtils.info("[FLP] --> JniUtils.updateMM:" + throwable.getMessage());
            }
        }
        if (started) {
            if (vdrManager != null) {
                vdrManager.setLinkInfo(linkInfo);
            }
        }
        if (tunnelFlag == 1 || tunnelFlag == 2) {
            StringUtils.log("[FLP] --> set MM info " + started + " , " + linkInfo.mPlanLinkID);
        }
        //bluetooth mapping
        if (started && lastFlpLocation != null) {
            HashMap<String, String> linkInfoInput = new HashMap<>();
            linkInfoInput.put("timestamp_loc", String.valueOf(lastFlpLocation.getTimestamp()));
            linkInfoInput.put("linkId", String.valueOf(linkInfo.mPlanLinkID));
            linkInfoInput.put("projLng", String.valueOf(linkInfo.mPlanProjLon));
            linkInfoInput.put("projLat", String.valueOf(linkInfo.mPLanProjLat));
            BTLocTransferManager.getInstance().reportLog(2, linkInfoInput);
        }
        vdrLinkInfo = linkInfo;
    }

    /**
     * Uploads the counters at most every 900000 ms (15 minutes) of ESKF timestamps; with the last
     * upload at 1000000, the next is due from 1900000. Upload time and counters reset only when
     * the counters are valid, so otherwise every later location retries.
     */
    public final void uploadVdrErrorCode(DidiVDRLocation location) {
        if (location.ts - VdrErrorCodeOmegaUtils.lastOmegaUploadTime >= 900000) {
            if (VdrErrorCodeOmegaUtils.isValid()) {
                if (VDRApolloProxy.isOmegaUploadEnabled()) {
                    HashMap<String, Object> omegaMap = new HashMap<>();
                    omegaMap.put("normal", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[0]);
                    omegaMap.put("imu_time_big_jump", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[1]);
                    omegaMap.put("imu_not_fixed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[2]);
                    omegaMap.put("filter_check_failed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[3]);
                    omegaMap.put("device_model", WsgSecInfo.getDeviceModel());
                    omegaMap.put("order_id", mOrderId);
                    omegaMap.put("driver_state", mDriverState);
                    omegaMap.put("is_back_ground", WsgSecInfo.isBackground());
                    Omega.trackEvent("pub_eskf_error_code_bt", omegaMap);
                }
                VdrErrorCodeOmegaUtils.lastOmegaUploadTime = location.ts;
                VdrErrorCodeOmegaUtils.reset();
            } else {
                StringUtils.info("vdrErrorCode omega is invalid:" + location.ts);
            }
        }
    }

    /**
     * called before remove mDLocationListener
     */
    public final void uploadErrorCodeBeforeRemove() {
        // Runs in stopFlp before the ESKF listener is removed, flushing counters not yet uploaded.
        // The upload time comes from the last ESKF output, when there is one.
        if (VdrErrorCodeOmegaUtils.isValid()) {
            if (VDRApolloProxy.isOmegaUploadEnabled()) {
                HashMap<String, Object> omegaMap = new HashMap<>();
                omegaMap.put("normal", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[0]);
                omegaMap.put("imu_time_big_jump", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[1]);
                omegaMap.put("imu_not_fixed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[2]);
                omegaMap.put("filter_check_failed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[3]);
                omegaMap.put("device_model", WsgSecInfo.getDeviceModel());
                omegaMap.put("order_id", mOrderId);
                omegaMap.put("driver_state", mDriverState);
                omegaMap.put("is_back_ground", WsgSecInfo.isBackground());
                Omega.trackEvent("pub_eskf_error_code_bt", omegaMap);
            }
            if (lastEskfLocation != null) {
                VdrErrorCodeOmegaUtils.lastOmegaUploadTime = lastEskfLocation.ts;
            } else {
                StringUtils.info("mLastEskfLocation is null");
            }
            VdrErrorCodeOmegaUtils.reset();
        } else {
            StringUtils.info("vdrErrorCode omega is invalid before remove mDLocationListener");
        }
    }

    public final void uploadErrorCodeOnLostEskf() {
        // Same payload as the other uploads, sent once per ESKF outage by lostEskfRunnable.
        // Resetting the counters here means the next periodic upload counts only results after the
        // loss.
        if (VdrErrorCodeOmegaUtils.isValid()) {
            if (VDRApolloProxy.isOmegaUploadEnabled()) {
                HashMap<String, Object> omegaMap = new HashMap<>();
                omegaMap.put("normal", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[0]);
                omegaMap.put("imu_time_big_jump", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[1]);
                omegaMap.put("imu_not_fixed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[2]);
                omegaMap.put("filter_check_failed", VdrErrorCodeOmegaUtils.vdrErrorCodeCountArray[3]);
                omegaMap.put("device_model", WsgSecInfo.getDeviceModel());
                omegaMap.put("order_id", mOrderId);
                omegaMap.put("driver_state", mDriverState);
                omegaMap.put("is_back_ground", WsgSecInfo.isBackground());
                Omega.trackEvent("pub_eskf_error_code_bt", omegaMap);
            }
            if (lastEskfLocation != null) {
                VdrErrorCodeOmegaUtils.lastOmegaUploadTime = lastEskfLocation.ts;
            } else {
                StringUtils.info("mLastEskfLocation is null");
            }
            VdrErrorCodeOmegaUtils.reset();
        } else {
            StringUtils.info("vdrErrorCode omega is invalid just lost eskf");
        }
    }
}
