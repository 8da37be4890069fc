/*
 * Tracks a ride for two things: phone calls made while driving, and points where the speed goes
 * over a configured limit. Location updates feed a validator and keep the latest speed in km/h and
 * the latest position. Call-state callbacks, plus polling on each location update, fill start,
 * peak and end call records, which are reported together when the call ends. A main-looper Handler
 * runs two repeating loops: one turns the validator's points into over-speed records every
 * analysis interval, and the other uploads and empties those records every upload interval. init
 * must run before start, which registers for call events and starts both loops.
 */
package com.didichuxing.tracklib.ride;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.didichuxing.tracklib.BizManager;
import com.didichuxing.tracklib.ILocation;
import com.didichuxing.tracklib.checker.ApiServer;
import com.didichuxing.tracklib.component.phone.CallStateListener;
import com.didichuxing.tracklib.component.phone.PhoneCallMonitor;
import com.didichuxing.tracklib.model.Location;
import com.didichuxing.tracklib.ride.pojos.RideCallRecord;
import com.didichuxing.tracklib.ride.pojos.RideOverSpeedRecord;
import com.didichuxing.tracklib.util.AssertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class SafeRideTracker implements CallStateListener {

    public static final String TAG = "SafeRide";

    /**
     * Defaults in seconds, replaced by config values in init.
     */
    public static final long DEFAULT_UPLOAD_CACHE_DURATION_SEC = 300L;
    public static final long DEFAULT_ANALYSIS_DURATION_SEC = 10L;
    public static final int MSG_UPLOAD = 0x01;
    public static final int MSG_ANALYZE = 0x02;
    /**
     * Shared instance returned by getInstance; the constructor is still public.
     */
    public static final SafeRideTracker INSTANCE = new SafeRideTracker();
    public boolean tracking;
    /**
     * Set when a call goes off-hook while recording is allowed, and checked again against the
     * phone's actual call state on every location update during a call.
     */
    public boolean callInProgress;
    public long uploadIntervalMs = TimeUnit.SECONDS.toMillis(DEFAULT_UPLOAD_CACHE_DURATION_SEC);
    public long analysisIntervalMs = TimeUnit.SECONDS.toMillis(DEFAULT_ANALYSIS_DURATION_SEC);
    public RideCallRecord callStartRecord;
    public RideCallRecord peakRecord;
    public RideCallRecord callEndRecord;
    public ApiServer apiServer = new ApiServer();
    /**
     * Filled by analysis runs and emptied by upload runs.
     */
    public Queue<RideOverSpeedRecord> overSpeedQueue = new ConcurrentLinkedQueue<>();
    public SafeRideValidator validator = new SafeRideValidator();
    public Context context;
    /**
     * Latest values from onLocationUpdate; call records copy them each time they are updated.
     */
    public double speedKmh;
    public double latitude;
    public double longitude;
    public long lastLocationTime;
    /**
     * Every message re-posts itself, so both loops run until clearAll removes all messages.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            // Runs the task for the message type, then posts the same type again after its
            // interval. Any other type is dropped and not posted again.
            int what = msg.what;
            if (what != MSG_UPLOAD) {
                if (what == MSG_ANALYZE) {
                    SafeRideTracker.this.collectOverSpeedRecords();
                    sendEmptyMessageDelayed(MSG_ANALYZE, SafeRideTracker.this.analysisIntervalMs);
                }
            } else {
                SafeRideTracker.this.uploadOverSpeedRecords();
                sendEmptyMessageDelayed(MSG_UPLOAD, SafeRideTracker.this.uploadIntervalMs);
            }
        }
    };

    public SafeRideTracker() {
        // Each record is created once and reused across calls; reportCallRecords clears them after
        // each call.
        this.callStartRecord = new RideCallRecord(1);
        this.peakRecord = new RideCallRecord(3);
        this.callEndRecord = new RideCallRecord(2);
    }

    public static SafeRideTracker getInstance() {
        return INSTANCE;
    }

    @Override // com.didichuxing.tracklib.component.phone.CallStateListener
    public void onOffhook(String incomingNumber) {
        // A call start is recorded only while tracking is on and the validator reports valid data.
        // Otherwise callInProgress stays false, and the whole call is ignored.
        if (isReadyToRecord()) {
            this.callInProgress = true;
            this.callStartRecord.update(this.speedKmh, this.latitude, this.longitude);
        }
    }

    @Override // com.didichuxing.tracklib.component.phone.CallStateListener
    public void onRinging(String incomingNumber) {
    }

    @Override // com.didichuxing.tracklib.component.phone.CallStateListener
    public void onIdle(boolean callIn) {
        // Only a call whose start was recorded gets an end record and a report; the flag is reset
        // in every case.
        if (this.callInProgress) {
            this.callEndRecord.update(this.speedKmh, this.latitude, this.longitude);
            reportCallRecords();
        }
        this.callInProgress = false;
    }

    public final void checkCallState() {
        Context context = this.context;
        // Without a context the flag keeps its previous value.
        if (context != null) {
            this.callInProgress = PhoneCallMonitor.getInstance().isInCall(context);
        }
    }

    public boolean isReadyToRecord() {
        if (!isStarted()) {
            return false;
        }
        SafeRideValidator safeRideValidator = this.validator;
        if (safeRideValidator == null || !safeRideValidator.isValid()) {
            return false;
        }
        return true;
    }

    public void init(Context context) {
        SafeRideConfig.getInstance().syncConfig();
        this.context = context;
        this.apiServer.init(context);
        // Intervals are read only here, so config changes made after init take effect only on the
        // next init.
        this.analysisIntervalMs = TimeUnit.SECONDS.toMillis(SafeRideConfig.getInstance().getAnalysisDurationSec());
        this.uploadIntervalMs = TimeUnit.SECONDS.toMillis(SafeRideConfig.getInstance().getUploadCacheDurationSec());
    }

    public boolean isStarted() {
        return this.tracking;
    }

    public void onLocationUpdate(Location location) {
        this.validator.addLocation(location);
        // Treats the incoming speed as metres per second and converts it to km/h; for example, 25
        // gives 90.
        this.speedKmh = location.getSpeed() * 3.6;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        // During a call each fix may raise the peak, and the call state is polled. If the call has
        // ended without an onIdle, the end is recorded and reported here.
        if (this.callInProgress) {
            checkCallState();
            updatePeakRecord();
            if (!this.callInProgress) {
                this.callEndRecord.update(this.speedKmh, this.latitude, this.longitude);
                reportCallRecords();
            }
        }
    }

    /**
     * Keeps the validator's points whose speed is over the configured km/h limit, capped at as
     * many records as the analysis duration has seconds (10 by default gives up to 10). The list
     * is sorted by ascending speed, so the cap keeps the lowest over-limit speeds, earlier points
     * first on ties.
     */
    public final void collectOverSpeedRecords() {
        List<ILocation> locations = this.validator.validate();
        List<RideOverSpeedRecord> records = new ArrayList<>(10);
        int maxCount = (int) SafeRideConfig.getInstance().getAnalysisDurationSec();
        // Ascending by speed, then by time
        Collections.sort(locations, new Comparator<ILocation>() {

            @Override
            public int compare(ILocation lhs, ILocation rhs) {
                if (lhs.getSpeed() > rhs.getSpeed()) {
                    return 1;
                }
                if (lhs.getSpeed() < rhs.getSpeed()) {
                    return -1;
                }
                if (lhs.getTimeStamp() > rhs.getTimeStamp()) {
                    return 1;
                }
                return lhs.getTimeStamp() < rhs.getTimeStamp() ? -1 : 0;
            }
        });
        for (ILocation location : locations) {
            if (location.getSpeed() * 3.6 > SafeRideConfig.getInstance().getSpeedOverKmh()) {
                RideOverSpeedRecord record = new RideOverSpeedRecord();
                record.lat = location.getLatitude();
                record.lng = location.getLongitude();
                record.speed = location.getSpeed() * 3.6;
                record.time = location.getTimeStamp();
                record.accuracy = location.getAccuracy();
                records.add(record);
                if (records.size() >= maxCount) {
                    break;
                }
            }
        }
        this.overSpeedQueue.addAll(records);
        // Clearing makes the next run see only points added after this one.
        this.validator.clear();
    }

    public final void clearAll() {
        this.overSpeedQueue.clear();
        this.validator.clear();
        // Passing null removes every pending message of this handler, which ends both loops.
        this.handler.removeCallbacksAndMessages(null);
    }

    public void start() {
        // A missing init is only reported and does not throw.
        AssertUtil.assertSilently(this.context != null, this + "未初始化，检查SafeRideTracker.init是否调用");
        // Does nothing when the feature is disabled or tracking is already on; the hasMessages
        // checks stop a second copy of either loop from being scheduled.
        if (SafeRideConfig.getInstance().isEnabled() && !this.tracking) {
            this.tracking = true;
            PhoneCallMonitor.getInstance().registerCallListener(this.context, this);
            if (!this.handler.hasMessages(MSG_ANALYZE)) {
                this.handler.sendEmptyMessageDelayed(MSG_ANALYZE, this.analysisIntervalMs);
            }
            if (!this.handler.hasMessages(MSG_UPLOAD)) {
                this.handler.sendEmptyMessageDelayed(MSG_UPLOAD, this.uploadIntervalMs);
            }
        }
    }

    /**
     * Teardown happens while the toggle reads on or tracking is running.
     */
    public void stop() {
        if (SafeRideConfig.getInstance().isEnabled() || this.tracking) {
            // clearAll drops queued over-speed records without uploading them.
            clearAll();
            PhoneCallMonitor.getInstance().removeListener(this);
            this.tracking = false;
        }
    }

    public final void updatePeakRecord() {
        // Uses >=, so a later fix at the same speed replaces the peak position.
        if (this.speedKmh >= this.peakRecord.speed) {
            this.peakRecord.update(this.speedKmh, this.latitude, this.longitude);
        }
    }

    public final void reportCallRecords() {
        // Reports only when a start was recorded and the peak time falls between start and end.
        // Without a business config, the records are dropped. All three records are cleared in
        // every case, so the next call starts fresh.
        if (this.callStartRecord.time > 0 && this.peakRecord.time >= this.callStartRecord.time && this.peakRecord.time <= this.callEndRecord.time) {
            List<RideCallRecord> records = new ArrayList<>(3);
            records.add(this.callStartRecord);
            records.add(this.peakRecord);
            records.add(this.callEndRecord);
            if (BizManager.getInstance().getBizConfig() != null) {
                this.apiServer.reportRideCalls(BizManager.getInstance().getBizConfig().getDriverInfo().getPhone(), records);
            }
        }
        this.callStartRecord.clear();
        this.peakRecord.clear();
        this.callEndRecord.clear();
    }

    public final void uploadOverSpeedRecords() {
        // Sends a copy of the queue with the driver's phone and then clears it. Without a business
        // config nothing is sent, and records keep piling up until a later run.
        if (BizManager.getInstance().getBizConfig() != null) {
            this.apiServer.reportOverSpeedPoints(BizManager.getInstance().getBizConfig().getDriverInfo().getPhone(), new ArrayList<>(this.overSpeedQueue));
            this.overSpeedQueue.clear();
        }
    }
}
