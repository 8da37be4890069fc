/*
 * Answers safety-heartbeat requests that arrive as push command 8101. Each request is checked for
 * driver state, expiry, parameters and two Apollo toggles, and answered with an ack code on
 * command 8102. An accepted request starts a CollectHeartTask on a dedicated HandlerThread. The
 * task samples driver state and location every timeGap ms and uploads batches of uploadCount on
 * command 8100 until the driver goes offline or sendTime + timeLength passes. collectTask and the
 * last toggle values are kept between requests.
 */
package com.didiglobal.express.driver;

import android.os.Handler;
import android.os.HandlerThread;

import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.drn.RestDRNManager;
import com.didiglobal.express.driver.framework.AbstractApplicationLifecycleListener;
import com.didiglobal.express.driver.framework.ApplicationContext;
import com.didiglobal.express.driver.framework.ApplicationLifecycleListener;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.http.response.DriverBasicInfoResponse;
import com.didiglobal.express.driver.manager.BackLocationManager;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.manager.DriverStateManager;
import com.didiglobal.express.driver.msg.recv.SaftyHeartMsg;
import com.didiglobal.express.driver.msg.send.Heart;
import com.didiglobal.express.driver.msg.send.SaftyHeart;
import com.didiglobal.express.driver.msg.send.SaftyHeartAck;
import com.didiglobal.express.driver.service.NotifyCenterManager;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.push.PushListener;
import com.didiglobal.express.driver.service.push.PushService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * handleSafetyHeart starts a new task only when collectTask is null or finished; the single
 * collect thread lives as long as the process.
 */
@ServiceProvider(value = {ApplicationLifecycleListener.class}, priority = 1)
public class SafetyHeartApplication extends AbstractApplicationLifecycleListener {
    public static final String TAG = "ExpressDriver_SafetyHeartApplication";
    // Altitude reported when location is missing or its altitude is NaN.
    public static final int INVALID_VALUE = -10000;

    public static final String DOWNGRADE_TOGGLE_KEY = "freight_safe_stone_downgrade";
    public static final String GRAY_TOGGLE_KEY = "freight_safe_stone_gray";

    // Ack code for an accepted request; the other codes are literals in handleSafetyHeart.
    public static final int CODE_START = 0;
    public HandlerThread collectThread;
    public Handler collectHandler;

    // Toggle values last reported to NotifyCenterManager; null until the first request that passes
    // validation, so that one always notifies.
    public Boolean lastDowngrade = null;
    public Boolean lastGray = null;

    public CollectHeartTask collectTask = null;

    // Runnable that reposts itself on handler every timeGap ms, adding one heart per run and
    // uploading when the batch reaches uploadCount.
    public static class CollectHeartTask implements Runnable {

        public Handler handler;
        public SaftyHeartMsg msg;
        public List<SaftyHeart> hearts;
        /**
         * volatile because it is written on the collect thread and read in handleSafetyHeart on
         * whatever thread delivers the push.
         */
        public volatile boolean finished = false;

        public CollectHeartTask(Handler handler, SaftyHeartMsg msg) {
            this.handler = handler;
            this.msg = msg;
            hearts = new ArrayList<>();
        }

        /**
         * Builds one sample from driver info, work and online states, app version and location. A
         * null location gives zeros with altitude INVALID_VALUE; a stale one returns without
         * copying any position fields.
         */
        public final SaftyHeart collectHeart() {


            final SaftyHeart heart = new SaftyHeart();
            DriverBasicInfoResponse basicInfo = DriverManager.getInstance().getBasicInfo();
            if (basicInfo != null) {
                heart.carType = basicInfo.carType;
                heart.cityId = basicInfo.cityId;
                heart.openCId = basicInfo.openCId;
            }
            heart.driverWorkStatus = DriverManager.getInstance().getWorkState();

            DriverStateManager driverStateManager = DriverStateManager.INSTANCE;
            heart.isBusy = driverStateManager.getWorkState();
            heart.isOnline = driverStateManager.getOnlineState();
            heart.appVersion = DriverApplication.getInstance().getVersionName();

            heart.hbTime = System.currentTimeMillis();
            heart.did = PrivacyService.getInstance().getLongUid();
            heart.front = !BackLocationManager.getInstance().isBackGround();
            Location location = LocationService.getInstance().getLocation();
            heart.driverPos = new Heart.DriverPos();
            if (location == null) {
                heart.driverPos.altitude = INVALID_VALUE;
                heart.driverPos.lat = 0;
                heart.driverPos.lng = 0;
                heart.driverPos.bearing = 0;
                heart.driverPos.accuracy = 0;
                heart.locTime = 0;
                heart.locType = 0;
                return heart;
            }
            if (isLocationStale(location)) {
                logMessage(" invalid location");
                return heart;
            }

            heart.driverPos.lat = location.latitude;
            heart.driverPos.lng = location.longtitude;
            heart.driverPos.bearing = !Float.isNaN(location.bearing) ? location.bearing : 0;
            // Example: 36 kph becomes 10 m/s; a NaN speed or bearing becomes 0.
            heart.driverPos.speed = (!Float.isNaN(location.speed) ? location.speed : 0) / 3.6d; // kph 单位转为 m/s
            heart.driverPos.altitude = !Double.isNaN(location.altitude) ? location.altitude : INVALID_VALUE;
            heart.driverPos.accuracy = location.accuracy;
            heart.locTime = location.locationTime;
            heart.locType = location.locType;
            return heart;
        }

        /**
         * Sends the batch on command 8100 and clears it. finish true marks the task done so a new
         * request can start, even when nothing was left to send.
         */
        public final void uploadHearts(boolean finish) {
            if (hearts.size() > 0) {
                PushService.getInstance().send(8100, hearts.toArray());
                hearts.clear();

            } else {
                logMessage("hearts size is zero " + finish);
            }
            this.finished = finish;
        }

        public final boolean isLocationStale(Location location) {
            // time_interval is multiplied by 1000L to compare in milliseconds as a long; with 30,
            // a fix taken more than 30000 ms ago is stale.
            return System.currentTimeMillis() - location.locationTime > BaseApplication.time_interval * 1000L;
        }

        @Override
        public void run() {
            // Example: timeGap 5000, uploadCount 3, timeLength 60000, message sent just before the
            // first run. A heart is added about every 5 s and uploaded in threes; the first run at
            // or after sendTime + 60000 sends what remains and sets finished.
            long uploadCount = msg.uploadCount;
            DriverManager driverManager = DriverManager.getInstance();
            if (!driverManager.isOnlineState()) { // 司机下线了
                logMessage("driver off work");
                uploadHearts(true);
            } else {
                long collectEndTime = msg.sendTime + msg.timeLength;
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis >= collectEndTime) {
                    logMessage("arrived the end time currentTimeMillis = " + currentTimeMillis +
                            " collectEndTime = " + collectEndTime);
                    uploadHearts(true);
                } else {
                    hearts.add(collectHeart());
                    if (hearts.size() >= uploadCount) { // 到达要发送的个数
                        logMessage("arrived upload count " + uploadCount);
                        uploadHearts(false);
                    }
                    // Reposting only in this branch is what ends the loop: both finishing branches
                    // return without posting.
                    handler.postDelayed(this, msg.timeGap);
                    logMessage("current heart count " + hearts.size());
                }

            }
        }
    }

    @Override
    public void onCreate(ApplicationContext context) {
        super.onCreate(context);
        // A dedicated HandlerThread keeps sampling and uploading off the main thread; it must be
        // started before its looper is read.
        collectThread = new HandlerThread("safety-heart-collect");
        collectThread.start();
        collectHandler = new Handler(collectThread.getLooper());
        registerListener();
    }

    private void registerListener() {
        PushService.getInstance().register(8101, (PushListener<SaftyHeartMsg>) (cmd, safetyHeartMsg) -> handleSafetyHeart(safetyHeartMsg));
    }

    // Every non-null request gets exactly one ack: 1 offline, 2 expired, 3 bad uploadCount or
    // timeGap, 5 gray not hit, 4 already collecting, CODE_START when collection starts.
    public final void handleSafetyHeart(SaftyHeartMsg saftyHeartMsg) {
        if (saftyHeartMsg == null) {
            logMessage("SaftyHeartMsg is null");
            return;
        }
        logMessage(saftyHeartMsg.toString());
        DriverManager driverManager = DriverManager.getInstance();
        if (!driverManager.isOnlineState()) { // 司机下线了
            logMessage("driver off work");
            sendAck(saftyHeartMsg, 1);
            return;
        }

        long currentMS = System.currentTimeMillis();
        // Uses the same end time as CollectHeartTask.run, sendTime + timeLength.
        if (currentMS >= saftyHeartMsg.sendTime + saftyHeartMsg.timeLength) {
            logMessage("expired");
            sendAck(saftyHeartMsg, 2);
            return;
        }

        long uploadCount = saftyHeartMsg.uploadCount;
        if (uploadCount <= 0) {
            logMessage("uploadCount error" + uploadCount);
            sendAck(saftyHeartMsg, 3);
            return;
        }

        long timeGap = saftyHeartMsg.timeGap;
        // Gaps under 1000 ms are rejected with code 3.
        if (timeGap < 1000) {
            logMessage("timeGap should > 2000 current gap:" + timeGap);
            sendAck(saftyHeartMsg, 3);
            return;
        }

        boolean downgrade = isDowngradeHit();
        boolean gray = isGrayHit();

        // Notifies only when either toggle changed. The null checks come first, so the !=
        // comparisons unbox non-null Booleans.
        if (lastDowngrade == null || lastGray == null || lastDowngrade != downgrade || lastGray != gray) {
            JSONObject status = new JSONObject();
            try {
                status.put("downgrade", downgrade);
                status.put("gray", gray);
                status.put("enabled", downgrade || gray);
            } catch (Exception ignore) {
            }
            NotifyCenterManager.notify("safe_stone_status", status);
            lastDowngrade = downgrade;
            lastGray = gray;
        }

        // A downgrade hit always proceeds. Otherwise the request is dropped with code 5 only when
        // gray is not hit and isRestDrnEnabled() is true; gray hit or that flag false proceeds.
        if (!downgrade) {
            // 没有降级的情况下，再判断灰度
            if (!gray && RestDRNManager.getInstance().isRestDrnEnabled()) {
                logMessage("apollo gray not hit, skip safety heart process");
                sendAck(saftyHeartMsg, 5);
                return;
            } else {
                logMessage("apollo gray hit, proceed safety heart process");
            }
        } else {
            logMessage("apollo downgrade hit, proceed safety heart process");
        }

        // A task that has not finished blocks new ones; the ack is sent before startCollect posts
        // the task.
        if (collectTask != null && !collectTask.finished) { // 正在新上报心跳
            logMessage("is creating heart ignore this task");
            sendAck(saftyHeartMsg, 4);
        } else { // 开始收集上报心跳
            logMessage("start collect heart");
            sendAck(saftyHeartMsg, CODE_START);
            startCollect(saftyHeartMsg);
        }
    }

    // A null toggle or any exception from the lookup counts as not hit; the exception is logged.
    public final boolean isDowngradeHit() {
        try {
            IToggle downgradeToggle = Apollo.n(DOWNGRADE_TOGGLE_KEY);
            return downgradeToggle != null && downgradeToggle.a();
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "safe stone downgrade check error", e);
            return false;
        }
    }

    // Same lookup as isDowngradeHit, for GRAY_TOGGLE_KEY.
    public final boolean isGrayHit() {
        try {
            IToggle downgradeToggle = Apollo.n(GRAY_TOGGLE_KEY);
            return downgradeToggle != null && downgradeToggle.a();
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "safe stone gray check error", e);
            return false;
        }
    }

    public final void startCollect(SaftyHeartMsg msg) {
        // Replaces collectTask before posting so the finished check in handleSafetyHeart sees the
        // new task.
        collectTask = new CollectHeartTask(collectHandler, msg);
        collectHandler.post(collectTask);
    }

    public final void sendAck(SaftyHeartMsg msg, int msgCode) {
        PushService.getInstance().send(8102,
                new SaftyHeartAck(msg.sendTime, msgCode));
    }

    public static void logMessage(String msg) {
        // Logs every message at error level under TAG.
        LogService.getInstance().errorWithTag(TAG, msg);
    }
}
