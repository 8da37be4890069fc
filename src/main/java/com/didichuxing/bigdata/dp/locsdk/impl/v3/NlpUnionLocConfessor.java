/*
 * Runs a repeating network-location request loop on the ThreadDispatcher while a listener wants
 * updates. start posts a loop task that asks the manager for a location. Each callback passes the
 * result and the current elapsed total to the listener, then reposts the task after interval if
 * that loop is still current. stop cancels the task and resets elapsed and interval to the normal
 * mode. The running flag, loopTask, elapsed and interval are shared between callers and the
 * dispatcher thread, so interval changes made while running are applied on the dispatcher thread.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.Config;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.spi.LocBizManager;

/**
 * 网络升级Union模式 定位开启器
 */
public class NlpUnionLocConfessor {

    public static final String TAG = "NetUnion: NlpUnionLocConfessor ";

    public Context context;

    // union nlp manager
    public DIDINLPUnionManager manager;

    // broadcast while union location arrive
    public NlpUnionLocListener listener;

    // running flag
    public volatile boolean running = false;

    // listening flag
    public volatile boolean listening;

    // listen interval
    public volatile long interval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();

    /**
     * Sum of intervals since the loop started, reported with each result. It is reset to zero on
     * stop and whenever a new interval is applied.
     */
    public volatile long elapsed = 0;

    /**
     * The loop task currently posted. Callbacks compare their owner against it, so a loop replaced
     * by stop and start cannot reschedule itself.
     */
    public Runnable loopTask;

    public NlpUnionLocConfessor(Context context) {
        this.context = context;
        this.manager = new DIDINLPUnionManager(context);
        LogHelper.debug(TAG + "init");
    }

    /**
     * Prefers the manager's GPS fix, then the OS network fix, and returns null when neither
     * exists.
     */
    public DIDILocation getLastLocation() {
        if (manager != null) {
            DIDILocation gpsLoc = manager.fetchGpsLocation();
            if (gpsLoc != null) {
                return gpsLoc;
            }
            DIDILocation osNlpLoc = manager.fetchOsNlpLocation();
            if (osNlpLoc != null) {
                return osNlpLoc;
            }
        }
        return null;
    }

    public final long getCurrentInterval() {
        return interval;
    }

    public synchronized void onListenerChanged(final long interval, boolean listen) {
        LogHelper.info(TAG + "onListenerChanged:" + interval + ", " + listen);
        this.listening = listen;
        // A blocked union mode stops the loop even when listen is true.
        if (LocBizManager.getInstance().isUnionBlocked()) {
            this.stop();
        } else if (this.listening) {
            this.start();
        } else {
            this.stop();
        }
        // if interval changed, apply new interval
        if (interval != getCurrentInterval()) {
            applyInterval(interval);
        }
    }

    public void onForegroundChanged(boolean front) {
        if (front) {
            this.stop();
        } else {
            if (listening) {
                this.start();
            }
        }
    }

    /**
     * 未运行时直接更新间隔；运行中则在调度线程上重置累计时间并更新间隔
     *
     * @param interval
     */
    public final void applyInterval(final long interval) {
        LogHelper.info(TAG + " setInterval:" + interval);
        if (!running) {
            this.elapsed = 0;
            this.interval = interval;
        } else {
            // When the dispatcher is not running, nothing changes while the loop runs.
            if (ThreadDispatcher.getInstance().isRunning()) {
                ThreadDispatcher.getInstance().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // stop may run between posting and execution. It has already reset
                                // the fields, so they are left alone.
                                if (!NlpUnionLocConfessor.this.running) {
                                    return;
                                }
                                NlpUnionLocConfessor.this.elapsed = 0;
                                NlpUnionLocConfessor.this.interval = interval;
                                Config.sLocListenMinInterval = interval;
                            }
                        }
                );
            }
        }
    }

    public void setListener(NlpUnionLocListener listener) {
        this.listener = listener;
    }

    public void start() {
        // If the dispatcher is not running, running stays false, so a later call can try again.
        if (running) return;
        if (ThreadDispatcher.getInstance().isRunning()) {
            LogHelper.info(TAG + "start");
            manager.start();
            loopTask = new RetriveNlpUnionLocLoopTask();
            ThreadDispatcher.getInstance().post(loopTask);
            this.running = true;
        }
    }

    public void stop() {
        if (!running) return;
        LogHelper.info(TAG + "stop");
        manager.stop();
        // A request already in flight still calls back after this. Its owner no longer equals
        // loopTask, now null, so it does not repost.
        if (loopTask != null) {
            ThreadDispatcher.getInstance().remove(loopTask);
            loopTask = null;
        }
        this.elapsed = 0;  // reset elapsed
        this.interval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
        this.running = false;
    }

    public class RetriveNlpUnionLocLoopTask implements Runnable {

        private RetriveNlpUnionLocLoopTask() {
        }

        @Override
        public void run() {
            if (!running) return;
            // once elapsed passes the battery-save interval, start counting from the interval again
            if (elapsed > DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE.getValue()) {
                elapsed = interval;
            }
            manager.requestLocation(new RetrieveNlpUnionLocationCallbackImpl());
        }
    }

    public class RetrieveNlpUnionLocationCallbackImpl implements DIDINLPUnionManager.DIDINLPLocationCallback {
        // the loop task that issued this request
        private final Runnable ownerTask = loopTask;

        @Override
        public void onError(ErrInfo errInfo) {
            LogHelper.info(TAG + "onDIDINLPLocationFail:" + errInfo);
            if (listener != null) {
                // The elapsed value passed here does not yet include this result's interval.
                listener.onError(errInfo, elapsed);
            }
            scheduleNextRetrieve();
        }

        @Override
        public void onLocation(DIDILocation loc) {
            LogHelper.info(TAG + "onDIDINLPLocationSucc:" + loc);
            if (listener != null) {
                listener.onLocation(loc, elapsed);
            }
            scheduleNextRetrieve();
        }

        public final void scheduleNextRetrieve() {
            // should create next task after current task finished
            if (running && ownerTask == loopTask) {
                // With interval 2000 and elapsed 0, the first result reports 0. Then elapsed
                // becomes 2000 and the task runs again after a delay of 2000, so the next result
                // reports 2000.
                elapsed += interval; // new task belong to next elapsed
                // if elapsed > BATTERY interval
                if (elapsed > DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE.getValue()) {
                    // switch to normal progress
                    elapsed = interval;
                }
                ThreadDispatcher.getInstance().postDelayed(loopTask, interval);
            }
        }
    }
}
