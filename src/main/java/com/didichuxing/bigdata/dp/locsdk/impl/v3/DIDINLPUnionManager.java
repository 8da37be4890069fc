/*
 * Produces one location per request for a caller's callback by choosing among the latest GPS/FLP
 * fix, the OS network-location fix and a server lookup built from Wi-Fi and cell scans.
 * requestLocation serves GPS directly during the first systemLocNum calls; otherwise it schedules
 * a NetworkLocTask on the ThreadDispatcher. That task asks shouldRefreshNetwork whether a new
 * server query is needed, queries through DIDINLPRequester, and falls back to GPS and then OS NLP.
 * If all of these fail, it reports an error built by fillFailureReason. A run proceeds only while
 * start() has set the started flag, and gpsLocation, lastNetLocation and lastRequest carry the
 * previous round's state into the next comparison.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.os.SystemClock;

import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.GPSFLPLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.LocData;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.SensorMonitor;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.didichuxing.omega.sdk.Omega;

public class DIDINLPUnionManager {

    public static final String LOG_PREFIX = "NetUnion: DIDINLPUnionManager ";
    /**
     * Derived from the hash code of the NetworkLocTask class, so it stays fixed for the life of
     * the process.
     */
    public static final int TASK_ID = NetworkLocTask.class.hashCode();
    /**
     * fetchNetworkLocation strips this prefix from the response's provider string before matching
     * it; a provider without it becomes an empty string and is rejected.
     */
    public static final String PROVIDER_PREFIX = "android_";

    public Context context;

    public final OSNLPManager osNlpManager;
    public final GPSFLPUnifier gpsFlpUnifier;

    public boolean started = false;
    public long lastRunElapsed = 0;

    public NetworkLocTask pendingTask = null;
    public LocationServiceRequest lastRequest;

    public DIDILocation gpsLocation;
    public DIDILocation lastNetLocation;
    public DIDILocation osNlpLocation;
    public DIDILocation nlpPushLocation;
    public DIDILocation gpsPushLocation;

    /**
     * These float defaults are always overwritten in the constructor from the union-network
     * params; distanceThreshold is compared with DIDILocation.distanceBetween and speedThreshold
     * with getSpeed in isSlowNearLast.
     */
    public double distanceThreshold = 5f;
    public double speedThreshold = 5f;
    /**
     * Counts calls spent in the GPS-first phase; it is only increased in requestLocation and stops
     * growing once it reaches systemLocNum.
     */
    public int initialRounds = 0;
    public int systemLocNum = 5;

    public volatile long updateInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();

    /**
     * Thresholds are read once here, so later changes to the remote params do not reach an
     * existing instance.
     */
    public DIDINLPUnionManager(Context context) {
        this.context = context;
        osNlpManager = OSNLPManager.getInstance();
        gpsFlpUnifier = GPSFLPUnifier.getInstance();
        ApolloProxy.UnionNetworkParams unionNetworkParams = ApolloProxy.getInstance().getUnionNetworkParams();
        distanceThreshold = unionNetworkParams.xy_threshold;
        speedThreshold = unionNetworkParams.speed_threshold;
        systemLocNum = unionNetworkParams.from_system_loc_num;
        LogHelper.debug("DIDINLPUnionManager UNION_NETWORK_PARAMS="+ unionNetworkParams.toString());
    }

    public void setUpdateInterval(long interval) {
        updateInterval = interval;
    }

    /**
     * start and stop only toggle the flag; a task that is already posted still runs, but it ends
     * at its first check without calling the callback at all.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
    }

    public interface DIDINLPLocationCallback {
        void onLocation(DIDILocation location);

        void onError(ErrInfo errInfo);
    }

    public void requestLocation(DIDINLPLocationCallback callback) {
        if (callback == null) {
            return;
        }
        /**
         * 前 systemLocNum 个轮询周期优先返回gps定位,如不可用则按既有逻辑
         */
        if (initialRounds < systemLocNum) {
            initialRounds++;
            gpsLocation = fetchGpsLocation();
            if (gpsLocation != null) {
                LogHelper.debug(LOG_PREFIX + "initial round " + initialRounds + " use gps location");
                callback.onLocation(gpsLocation);
                return;
            }
        }
        // If the dispatcher is not running, the request is dropped and the callback is never
        // invoked.
        if(!ThreadDispatcher.getInstance().isRunning())
            return;
        // Only one task is kept pending: a newer request supersedes a queued one, and the
        // superseded callback receives no answer.
        if (pendingTask != null) {
            ThreadDispatcher.getInstance().remove(pendingTask);
        }
        pendingTask = new NetworkLocTask(callback);
        ThreadDispatcher.getInstance().postDelayed(pendingTask, 5);
    }

    /**
     * Both push setters queue the assignment on the same dispatcher that runs NetworkLocTask, so
     * the writes are ordered with the task's work.
     */
    public void postGpsLocation(final DIDILocation location) {
        ThreadDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                gpsPushLocation = location;
            }
        });
    }


    public void postNlpLocation(final DIDILocation location) {
        ThreadDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                nlpPushLocation = location;
            }
        });
    }

    public class NetworkLocTask implements Runnable {

        public DIDINLPLocationCallback callback;

        public NetworkLocTask(DIDINLPLocationCallback callback) {
            this.callback = callback;
        }

        /**
         * The null check runs at post time and the callback is cleared inside the posted runnable,
         * on the notify thread; run() calls at most one finish method per execution and then
         * breaks.
         */
        public final synchronized void finishWithError(final ErrInfo errInfo) {
            if (callback != null) {
                ThreadDispatcher.getNotifyThread().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(errInfo);
                        callback = null;
                    }
                });
            }
        }

        public final synchronized void finishWithLocation(final DIDILocation loc) {
            if (callback != null) {
                ThreadDispatcher.getNotifyThread().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLocation(loc);
                        callback = null;
                    }
                });
            }
        }

        @Override
        public void run() {
            // do/while(false) turns each break into an early exit, so exactly one outcome is
            // chosen per run.
            do {
                if (!started) {
                    break;
                }
                lastRunElapsed = SystemClock.elapsedRealtime();
                // A null requester ends the run silently, like a stopped manager.
                DIDINLPRequester requester = DIDINLPRequester.getInstance(context, 1);
                if (requester == null) {
                    break;
                }
                // shouldRefreshNetwork always goes through isSlowNearLast, which refreshes
                // gpsLocation. When no refresh is needed and that fix exists, it is returned
                // without any server call; with no fix, the server is queried anyway.
                if (!shouldRefreshNetwork(requester.getLocationServiceRequest())) {
                    if (gpsLocation != null) {
                        finishWithLocation(gpsLocation);
                        break;
                    }
                }
                // GPS and OS NLP fixes are fetched again and handed to the requester before the
                // query so they can travel with it.
                gpsLocation = fetchGpsLocation();
                if (gpsLocation != null) {
                    requester.setGpsLocation(gpsLocation);
                }
                osNlpLocation = fetchOsNlpLocation();
                if (osNlpLocation != null) {
                    requester.setOsNlpLocation(osNlpLocation);
                }
                // The requester may fill errInfo during the call; fillFailureReason later keeps
                // that code or replaces it.
                ErrInfo errInfo = new ErrInfo();
                LocData locData = fetchNetworkLocation(requester, errInfo);
                if (locData != null) {
                    // NTP time is applied to the raw LocData before it is converted into a
                    // DIDILocation.
                    LocNTPHelper.applyNtpTime(locData);
                    lastNetLocation = DIDILocation.loadFromLocData(locData, null);
                    finishWithLocation(lastNetLocation);
                    break;
                } else {
                    // Fallback order after a failed server lookup is the GPS fix first, then the
                    // OS NLP fix, and only then an error.
                    if (gpsLocation != null) {
                        finishWithLocation(gpsLocation);
                        break;
                    }
                    if (osNlpLocation != null) {
                        finishWithLocation(osNlpLocation);
                        break;
                    }
                    //失败上报之前 获取失败原因
                    LogHelper.debug(LOG_PREFIX + " no location received");
                    finishWithError(fillFailureReason(errInfo, requester.getLocationServiceRequest()));
                    break;
                }
            } while (false);
        }
    }

    public DIDILocation fetchGpsLocation() {
        GPSFLPLocationWrapper gpsLoc = gpsFlpUnifier.getLastLocationWrapper();
        if (gpsLoc != null) {
            return DIDILocation.cloneFrom(gpsLoc.getLocation());
        }
        return null;
    }

    public DIDILocation fetchOsNlpLocation() {
        OSLocationWrapper nlpLoc = osNlpManager.getLastLocation();
        if (nlpLoc != null) {
            return DIDILocation.loadFromSystemLoc(nlpLoc, ETraceSource.nlp, 1);
        }
        return null;
    }

    /**
     * True when at least one Wi-Fi entry is present or the serving cell reports itself valid.
     */
    public final boolean hasUsableSignals(LocationServiceRequest request) {
        return !request.wifis.isEmpty() || request.cell.isValid();
    }

    /**
     * Compares against lastRequest, which is set only after a successful server answer. Wi-Fi
     * lists must have the same size, and each current MAC must appear with an equal level: last
     * {A:-60, B:-70} against now {A:-60, B:-71} gives false. The serving cell's four identifiers
     * must match, and each neighbour (lac, cid) must be found, without comparing signal.
     */
    public final boolean isSameScan(LocationServiceRequest req) {
        if (lastRequest == null) {
            return false;
        }
        // check wifi
        if (req.wifis.size() != lastRequest.wifis.size()) {
            return false;
        }
        for (com.didichuxing.bigdata.dp.locsdk.LocDataDef.LocWifiInfo wInfo : req.wifis) {
            boolean flag = false;
            for (com.didichuxing.bigdata.dp.locsdk.LocDataDef.LocWifiInfo wInfoLast : lastRequest.wifis) {
                if (wInfo.mac.equals(wInfoLast.mac)) {
                    if (wInfo.level != wInfoLast.level) {
                        return false;
                    }
                    flag = true;
                }
            }
            if (!flag) {
                return false;
            }
        }
        // check cell
        if (req.cell.mcc != lastRequest.cell.mcc
                || req.cell.mnc_sid != lastRequest.cell.mnc_sid
                || req.cell.lac_nid != lastRequest.cell.lac_nid
                || req.cell.cellid_bsid != lastRequest.cell.cellid_bsid) {
            return false;
        }
        if (req.cell.neighcells.size() != lastRequest.cell.neighcells.size()) {
            return false;
        }

        for (neigh_cell_t nc : req.cell.neighcells) {
            boolean flag = false;
            for (neigh_cell_t nbc : lastRequest.cell.neighcells) {
                if (nc.lac == nbc.lac && nc.cid == nbc.cid) {
                    flag = true;
                }
            }
            if (!flag) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reassigns gpsLocation as a side effect. The GPS fix must be newer than the last server fix;
     * with thresholds of 5, a fix 3 away moving at speed 2 gives true, while one 6 away gives
     * false.
     */
    public final boolean isSlowNearLast() {
        gpsLocation = fetchGpsLocation();
        if (gpsLocation != null && lastNetLocation != null &&
                lastNetLocation.getTime() < gpsLocation.getTime()) {
            double dt = DIDILocation.distanceBetween(gpsLocation, lastNetLocation);
            return dt < distanceThreshold && gpsLocation.getSpeed() < speedThreshold;
        }
        return false;
    }

    /**
     * With no usable signals, a refresh happens unless the device is slow and near the last fix.
     * With signals, the refresh is skipped only when it is slow and near and the scan is also
     * unchanged; an identical scan still triggers a refresh once GPS has moved past the threshold.
     */
    public final boolean shouldRefreshNetwork(LocationServiceRequest req) {
        if (!hasUsableSignals(req)) {
            return !isSlowNearLast();
        }
        return !(isSlowNearLast() && isSameScan(req));
    }

    public final LocData fetchNetworkLocation(DIDINLPRequester requester, ErrInfo errInfo) {
        final String LOC_PERFIX = PROVIDER_PREFIX;

        // Both clocks are read before the synchronous request call, so the LocData times mark when
        // the lookup started.
        final long curWallTime = System.currentTimeMillis();
        final long curElapsedTime = SystemClock.elapsedRealtime();

        LocationServiceRequest req = requester.getLocationServiceRequest();
        LogHelper.debug(LOG_PREFIX + "req:\n" + req.toBamaiLog());
        LocationServiceResponse resp = requester.requestLocation(errInfo);
        // A null response, a nonzero ret_code, or a null or empty location list all fail; only the
        // nonzero ret_code case sends the Omega event.
        if (resp == null || resp.ret_code != 0 || resp.locations == null || resp.locations.isEmpty()) {
            if (resp != null) {
                LogHelper.debug(LOG_PREFIX + "req failed：" + resp.toJson());
            } else {
                LogHelper.debug(LOG_PREFIX + "req failed：response is null");
            }
            //如果未定位成功则上报埋点
            if (resp != null && resp.ret_code != 0) {
                Omega.trackEvent("locate_fail");
            }
            return null;
        }

        LogHelper.debug(LOG_PREFIX + "response\n" + resp.toJson());

        // Only the first returned location is used.
        location_info_t locInfo = resp.locations.get(0);
        String locSource = DIDILocation.SOURCE_NLP_CELL;
        String provideSource = "didi_wifi";
        String provider = "";
        // For example, "android_gps" yields "gps", while a bare "gps" without the prefix leaves
        // provider empty and falls into the default branch.
        if (locInfo.loc_provider.indexOf(LOC_PERFIX) == 0) {
            provider = locInfo.loc_provider.substring(LOC_PERFIX.length());
        }

        // The didi_lte, didi_nr and didi_cell providers all map to the cell source, and any
        // unknown provider rejects the whole response.
        switch (provider) {
            case "didi_wifi": {
                locSource = DIDILocation.SOURCE_NLP_WIFI;
                provideSource = "didi_wifi";
                break;
            }
            case "gps": {
                locSource = DIDILocation.SOURCE_GPS;
                provideSource = "gps";
                break;
            }
            case "nlp": {
                locSource = DIDILocation.SOURCE_OS_NLP;
                provideSource = "nlp_network";
                break;
            }
            case "didi_lte":
            case "didi_nr":
            case "didi_cell": {
                locSource = DIDILocation.SOURCE_NLP_CELL;
                provideSource = "didi_cell";
                break;
            }
            default: {
                LogHelper.debug(LOG_PREFIX + "response invalid provider: " + provider);
                return null;
            }
        }
        // The wall-clock time is passed for both time arguments, alongside the elapsed-realtime
        // reading.
        LocData locData = new LocData(
                locInfo.lon_gcj,
                locInfo.lat_gcj,
                locInfo.accuracy,
                locInfo.confidence,
                locInfo.spd,
                curWallTime,
                curWallTime,
                curElapsedTime,
                locSource,
                resp.getCoordinateType(),
                provideSource,
                locInfo.dir,
                locInfo.satellite_num);
        // lastRequest advances only on this success path, so isSameScan always compares against
        // the last scan that produced a location.
        lastRequest = req;
        return locData;
    }

    /**
     * A null errInfo returns null. With permission and location enabled, a request with no Wi-Fi,
     * a cellid_bsid of 0 and no neighbours gets 103; otherwise, no network connection gets 301.
     * Failing both, a still-zero code becomes 1000 and any code the requester set is kept. A
     * missing permission or disabled location gets 101. A null request skips the 103 check.
     */
    public final ErrInfo fillFailureReason(ErrInfo errInfo, LocationServiceRequest req) {
        if (errInfo == null) {
            return null;
        }
        if (Utils.hasLocationPermission(context) && SensorMonitor.getInstance(context).isLocationEnabled()) {
            if (req != null && req.wifis.isEmpty() && req.cell.cellid_bsid == 0 && req.cell.neighcells.isEmpty()) {
                errInfo.setErrNo(103);
                errInfo.setErrMessage("\u65e0\u6cd5\u83b7\u53d6\u7528\u4e8e\u5b9a\u4f4d\u7684wifi\u70ed\u70b9\u6216\u57fa\u7ad9\u4fe1\u606f\u3002");
            } else if (!NetUtils.isNetworkConnected(context)) {
                errInfo.setErrNo(301);
                errInfo.setErrMessage("\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u3002");
            } else if (errInfo.getErrNo() == 0) {
                // 未知原因
                errInfo.setErrNo(1000);
                errInfo.setErrMessage("\u5176\u4ed6\u539f\u56e0\u5f15\u8d77\u7684\u5b9a\u4f4d\u5931\u8d25\u3002");
            }
        } else {
            // 没有定位权限
            errInfo.setErrNo(101);
            errInfo.setErrMessage("\u65e0\u5b9a\u4f4d\u6743\u9650\uff0c\u8bf7\u6388\u4e88\u5e94\u7528\u5b9a\u4f4d\u76f8\u5173\u6743\u9650,\u5e76\u5f00\u542f\u5b9a\u4f4d\u5f00\u5173\u548cGPS\u3002");
        }
        return errInfo;
    }
}
