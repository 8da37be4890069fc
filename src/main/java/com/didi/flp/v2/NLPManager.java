/*
 * Drives periodic network-location requests and filters their results. After init registers
 * resultListener with the model and setHandler supplies a Handler, start posts a
 * RegularNetworkLocationRequest that sends lastLocation every postIntervalMs. Results are posted
 * back to the handler, narrowed to one NetLocation by CoordinateUtils and the history buffer, and
 * handed to locationListener. Repeated Wi-Fi-off events pause the request loop and schedule a
 * single retry ten minutes later. The loop resumes when a result next arrives.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.os.Handler;

import com.didi.flp.FLPNlpManager;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.LocBufferManager;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.gps_quality_estimate.GPSQualityEstimator;

import java.util.List;

/**
 * 负责处理向网络定位上传gps观测点和处理网络定位结果的类
 */

class NLPManager extends FLPNlpManager{

    /**
     * 600,000 ms, ten minutes, before the one-shot retry that follows Wi-Fi being reported off.
     */
    public static final long retryDelayMs = 600*1000;

    public interface NetLocationListener {
        void onNetLocation(NetLocation loc);
    }

    public FLPNlpManager.INLPModel model;

    /**
     * Volatile, so a write by setHandler is visible to threads that later read it in the
     * callbacks.
     */
    public volatile Handler handler;
    public NetLocationListener locationListener;
    public LocBufferManager bufferManager;

    public Location lastLocation = null;
    public long postIntervalMs = 20 *1000;
    /**
     * requesting is true while the periodic loop is scheduled. started tracks start and stop on
     * its own, so a started manager can have its loop paused.
     */
    public volatile boolean requesting = false;
    public volatile boolean started = false;
    public Runnable requestTask;
    /**
     * Consecutive Wi-Fi-off events since the last result or stop.
     */
    public int noWifiCount = 0;

    public static volatile NLPManager instance = null;
    public static NLPManager getInstance() {
        if (instance == null) {
            synchronized (NLPManager.class) {
                if (instance == null) {
                    instance = new NLPManager();
                }
            }
        }
        return instance;
    }

    public NLPManager() {
        bufferManager = new LocBufferManager();
    }

    /**
     * Clears the counter and buffered history and cancels both the request loop and any pending
     * retry, so a later start begins afresh.
     */
    public void stop(){
        if (!started) return;

        started = false;
        StringUtils.log("[FLP.NLP]: STOP !");
        noWifiCount = 0;
        bufferManager.clear();
        stopRequest();
        handler.removeCallbacks(pushLocationTask);
    }

    public final void stopRequest() {
        if (!requesting) return;

        if (handler != null) handler.removeCallbacks(requestTask);
        requesting = false;
        StringUtils.log("[FLP.NLP] --> stop request with interval" + postIntervalMs);
    }

    public NLPResultListener resultListener = new NLPResultListener() {
        @Override
        public void onNLPResult(final long timestamp, final List<NetLocation> locations) {
            if (handler == null) return;
            // Result handling runs on the handler thread, which serializes it with the request
            // loop.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    StringUtils.log("[FLP.NLP] --> onNLPResult " + timestamp);
                    // 收到Wi-Fi定位结果，不再限制
                    noWifiCount = 0;

                    // A result shows network location works again, so a loop paused by Wi-Fi-off
                    // events restarts here.
                    if (started && !requesting) startRequest();

                    if (started) handleNetLocations(timestamp, locations);
                }
            });
        }

        // Unlike results, events are handled directly on whichever thread the model calls from.
        @Override
        public void onEvent(int event) {
            // 事件0表示Wi-Fi未开启
            if (event == 0) {
                // The first two events only count. The third in a row, with the count already at
                // 2, pauses requests, and each later one repeats this branch without incrementing.
                if (noWifiCount >= 2) {
                    stopRequest(); // 不再主动请求Wi-Fi

                    GPSQualityEstimator.getInstance().onWifiUnavailable();

                    StringUtils.info("[FLP.NLP] --> Wifi Not Open " + noWifiCount);

                    // Schedules one pushLocation ten minutes out. It does not restart the loop,
                    // which resumes only if that request brings a result.
                    if (handler!=null&&started&&!requesting) {
                        handler.postDelayed(pushLocationTask, retryDelayMs);
                    }
                } else {
                    noWifiCount++;
                }
            }
        }
    };

    /**
     * An empty list, or a pick the buffer rejects, produces no callback. The accepted location's
     * timestamp is replaced with the callback's base time.
     */
    public final void handleNetLocations(long baseElapseRealTime, List<NetLocation> netLocList) {
        if (netLocList.size() <= 0) return;

        // 如果策略没有选到合适的定位,直接返回
        NetLocation location = selectLocation(netLocList);
        if (location == null) return;

        location.setTimeStamp(baseElapseRealTime);

        if (this.locationListener != null) this.locationListener.onNetLocation(location);
    }

    @Override
    public void init(INLPModel nlpModel) {
        model = nlpModel;
        if (model != null) {
            model.setResultListener(resultListener);
        } else {
            StringUtils.info("[FLP] --> init error : "+"NLP model is null");
        }
    }

    /**
     * Picks one candidate, then lets the buffer veto it: addLocation returning true discards the
     * pick and yields null.
     */
    public final NetLocation selectLocation(List<NetLocation> netLocList) {
        // 策略 选一个
        NetLocation loc = CoordinateUtils.pickNetLocation(netLocList);

        // 交给历史缓冲判断，返回true时丢弃该结果
        return bufferManager.addLocation(loc) ? null : loc;
    }

    public boolean isStarted(){
        return started;
    }

    public Runnable pushLocationTask = new Runnable() {
        @Override
        public void run() {
            if (started) pushLocation();
        }
    };

    /**
     * One-shot request from the retry task; nothing is sent until a last location exists.
     */
    public final void pushLocation() {
        if (lastLocation == null) return;
        model.requestLocation(System.currentTimeMillis(), lastLocation);
    }

    public void setLocationListener(NetLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Null is ignored, so the previous fix stays in use for requests.
     */
    public void setLastLocation(Location location) {
        if (location != null) {
            lastLocation = location;
        }
    }

    /**
     * Takes effect at the next reschedule, because the loop reads postIntervalMs on each tick.
     */
    public void setPostInterval(long interval) {
        if (postIntervalMs != interval) {
            StringUtils.log("[FLP.NLP]: setPostInterval "+interval);
            postIntervalMs = interval;
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        if (started) return;

        StringUtils.log("[FLP.NLP]: START !");
        started = true;
        startRequest();
    }

    /**
     * Without a handler nothing is scheduled and requesting stays false, so a later call can still
     * start the loop.
     */
    public final void startRequest() {
        if (requesting) return;

        if (handler != null) {
            // A fresh task each time, kept in requestTask so stopRequest can cancel its pending
            // post.
            requestTask = new RegularNetworkLocationRequest();
            requesting = true;
            handler.post(requestTask);
            StringUtils.log("[FLP.NLP] --> start request with interval" + postIntervalMs);
        }
    }

    public class RegularNetworkLocationRequest implements Runnable {

        private RegularNetworkLocationRequest() {}

        @Override
        public void run() {
            // Skips the request until both a location and a model exist, but still reschedules, so
            // the loop keeps ticking while it waits.
            if (lastLocation != null && model != null) {
                model.requestLocation(System.currentTimeMillis(), lastLocation);
                StringUtils.info("[FLP.NLP] --> request is post"+lastLocation.getSpeed()+" , "+lastLocation.getLongitude()+" , "+lastLocation.getLatitude());
            }
            // Checking requesting here ends the loop even if a tick was already running when
            // stopRequest cleared the flag.
            if (started && requesting && handler!=null) handler.postDelayed(requestTask, postIntervalMs);
        }
    }
}
