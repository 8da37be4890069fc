/*
 * Runs sensor samples through a detection model on a dedicated background Looper thread and
 * reports the risky driving events it finds. The constructor starts a ComputeThread that builds a
 * Handler on its own Looper and posts the model's creation there. `running` turns true only after
 * the model exists, so `check` drops any sample that arrives earlier. `check` posts each sample to
 * that handler. `onStop` clears pending work and posts a teardown that nulls the model and quits
 * the thread. Inference timing stats are guarded by the checker's monitor and reported on stop.
 */
package com.didichuxing.tracklib.checker.sensor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.didichuxing.security.safecollector.WsgSecInfo;
import com.didichuxing.tracklib.RiskBehavior;
import com.didichuxing.tracklib.checker.AbstractDrivingChecker;
import com.didichuxing.tracklib.checker.CheckerCallback;
import com.didichuxing.tracklib.checker.ConfigType;
import com.didichuxing.tracklib.checker.OnCheckerListener;
import com.didichuxing.tracklib.component.omega.OmegaHelper;
import com.didichuxing.tracklib.model.SensorsData;
import com.lorsavia.dss.Callback;
import com.lorsavia.dss.bean.SensorDetectConfig;
import com.lorsavia.dss.bean.SensorDetectMotion;
import com.lorsavia.dss.detect.SensorDetectModel;

public class V5SensorChecker extends AbstractDrivingChecker<SensorsData> {

    public static final int TYPE_TEST = -1;
    public static final int TYPE_DECELERATION = 1;
    public static final int TYPE_ACCELERATION = 2;
    public static final int TYPE_SWERVE = 3;
    public static final int TYPE_LANE_CHANGING = 4;
    public static final int TYPE_NEW_ACCELERATION = 5;
    /**
     * Static, so every instance shares one model: each construction replaces it, and any
     * instance's teardown clears it.
     */
    public static volatile SensorDetectModel sensorDetectModel;
    public volatile HandlerThread computeThread;
    public volatile Handler handler;

    public long inferDuration;
    public long inferStartTime;
    public long totalInferTime;
    public int inferCount;
    public long maxInferTime;
    public int lastRiskType;
    public boolean stopped;
    /**
     * Set true on the compute thread after the model is built and false by onStop; check reads it
     * from the caller's thread.
     */
    public volatile boolean running;

    public V5SensorChecker(OnCheckerListener checkerListener, CheckerCallback<SensorsData> callback, final byte[] modelBytes, final String configContent) {
        super(callback);
        setListener(checkerListener);
        // The Runnable runs from onLooperPrepared, that is, on the new thread once its Looper
        // exists.
        computeThread = new ComputeThread("Compute", new Runnable() {

            @Override
            public void run() {
                // This code executes inside ComputeThread, so the cast to HandlerThread holds.
                handler = new Handler(((HandlerThread) Thread.currentThread()).getLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SensorDetectConfig config = SensorDetectConfig.readConfig(configContent);
                        config.deviceType = WsgSecInfo.c0();
                        config.modelBytes = modelBytes;

                        // The model reports a numeric type, which toRiskBehavior maps before the
                        // JSON is forwarded through reportJson.
                        sensorDetectModel = new SensorDetectModel(config, new Callback() {
                            @Override
                            public void a(int type, String json) {
                                reportJson(toRiskBehavior(type), json);
                            }
                        });
                        running = true;
                    }
                });
            }
        });

        computeThread.start();
    }


    /**
     * Returns false when the thread is gone or its Looper is unavailable. HandlerThread.getLooper
     * returns null for a thread that is not alive, which happens after quit. Otherwise it waits
     * until the Looper is prepared.
     */
    public final synchronized boolean ensureHandler() {
        if (computeThread == null) {
            handler = null;
            return false;
        }
        if (handler == null) {
            if (computeThread.getLooper() == null) {
                return false;
            }
            try {
                handler = new Handler(computeThread.getLooper());
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * For example, 3 maps to SWERVE; any unlisted value, such as 0, maps to NONE.
     */
    public final RiskBehavior toRiskBehavior(int type) {

        switch (type) {
            case TYPE_TEST:
                return RiskBehavior.TEST;
            case TYPE_DECELERATION:
                return RiskBehavior.DECELERATION;
            case TYPE_ACCELERATION:
                return RiskBehavior.ACCELERATION;
            case TYPE_SWERVE:
                return RiskBehavior.SWERVE;
            case TYPE_LANE_CHANGING:
                return RiskBehavior.LANE_CHANGING;
            case TYPE_NEW_ACCELERATION:
                return RiskBehavior.NEW_ACCELERATION;
            default:
                return RiskBehavior.NONE;
        }
    }

    @Override
    public int getCategory() {
        return 1;
    }

    @Override
    public int getRiskLevel() {
        return 2;
    }

    @NonNull
    @Override
    public ConfigType getConfigType() {
        return ConfigType.SENSOR_GENERIC;
    }

    @Override
    public void check(@NonNull final SensorsData data) {

        if (!ensureHandler()) {
            return;
        }

        // Samples that arrive before the model is ready are dropped rather than queued.
        if (running && handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    // Checked again on the compute thread because onStop may run between posting
                    // and execution.
                    if (stopped || !running || sensorDetectModel == null) return;

                    double gyroX = data.getGyro().getData()[0];
                    double gyroY = data.getGyro().getData()[1];
                    double gyroZ = data.getGyro().getData()[2];

                    // 陀螺仪数据为 0.0,0.0,0.0 时不进行判断
                    if (gyroX == 0.0 && gyroY == 0.0 && gyroZ == 0.0) {
                        return;
                    }

                    SensorDetectMotion motion = new SensorDetectMotion();
                    motion.acc.x = data.getAcc().getData()[0];
                    motion.acc.y = data.getAcc().getData()[1];
                    motion.acc.z = data.getAcc().getData()[2];
                    motion.gyro.x = gyroX;
                    motion.gyro.y = gyroY;
                    motion.gyro.z = gyroZ;
                    motion.timestamp = data.getTimeStamp();

                    // Timing is kept only when onMotion returns 1 and the call took over 100 ms.
                    // Calls of 150 and 250 ms give a total of 400, a count of 2 and a max of 250.
                    inferStartTime = SystemClock.elapsedRealtime();
                    lastRiskType = sensorDetectModel.onMotion(motion);
                    if (lastRiskType == 1) {
                        inferDuration = SystemClock.elapsedRealtime() - inferStartTime;
                        if (inferDuration > 100) {
                            synchronized (V5SensorChecker.this) {
                                totalInferTime += inferDuration;
                                inferCount++;
                                maxInferTime = (maxInferTime > inferDuration ? maxInferTime : inferDuration);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void reset() {
    }


    @Override
    public void onStop() {

        // Uses the same monitor as the stats update in check. Calls of 150 and 250 ms report an
        // average of 200 and a max of 250; with no slow calls nothing is reported.
        synchronized (this) {
            if (inferCount > 0) {
                OmegaHelper.trackNativeModelPerformance(totalInferTime / inferCount, maxInferTime);
            }
        }

        running = false;

        // Without a handler, no teardown is posted.
        if (!ensureHandler()) {
            return;
        }

        // Drops queued samples so the teardown runs next on the compute thread.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the compute thread after any sample already in progress, so the model is
                // never cleared mid-inference.
                sensorDetectModel = null;
                running = false;
                stopped = true;
                // Quitting ends the Looper; later ensureHandler calls see a null Looper and return
                // false.
                computeThread.quit();
                handler = null;
            }
        });
    }

    public static class ComputeThread extends HandlerThread {

        public Runnable task;

        public ComputeThread(String name, Runnable task) {
            super(name);
            this.task = task;
        }

        @Override
        public void onLooperPrepared() {
            if (task != null) {
                task.run();
            }
            // Cleared after the first run, so the task runs only once and its reference is
            // released.
            task = null;
        }
    }
}
