/*
 * Measures cold-start time and sends it to Omega. Callers time named steps with start and stop
 * calls, either as custom intervals or as main and sub categorized ones. markStartTime sets the
 * launch origin. scheduleReport fixes the end time when it is called and, 5 seconds later on the
 * Android main thread, reports every recorded duration and clears the categorized maps. Calling
 * markLaunchFinished before scheduleReport means no report is scheduled.
 */
package com.didiglobal.express.driver.util;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.Omega;
import com.didiglobal.express.driver.service.log.LogService;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 冷启动耗时统计工具类。
 */
public class LaunchRecorder {
    /**
     * This holds elapsedRealtime from markStartTime, and 0 means it is not set. If it is never
     * set, the reported total is the time since boot.
     */
    public long startTime;
    /**
     * Once true it is never reset, so each instance schedules at most one report.
     */
    public volatile boolean reportScheduled;
    public boolean launchFinished = false;
    public Map<String, TimeInterval> mainIntervals;
    public Map<String, String> mainDurations;
    public Map<String, TimeInterval> subIntervals;
    public Map<String, String> subDurations;
    /**
     * These intervals belong to custom keys; customDurations holds their finished durations as
     * strings under the same keys.
     */
    public Map<String, TimeInterval> intervalsByKey;

    public static final String EVENT_LOGIN_REQUEST = "event_login_request";

    public Map<String, String> customDurations;
    public static final String APP_LAUNCH_TOTAL = "app_launch_total";
    public static final String MAIN_EVENTS = "mainevents";
    public static final String SUB_EVENTS = "subevents";
    public static final String CUSTOMS = "customs";

    public static final int REPORT_DELAY_MS = 5000;

    public static final String DURATION_CREATE_SPLASH = "CreateSplash";
    public static final String DURATION_SHOW_SPLASH = "ShowSplash";
    public static final String DURATION_APPLICATION_INIT = "ApplicationInit";
    public static final String DURATION_SHOW_NEXT_ACTIVITY = "ShowNextActivity";

    public static class SingletonHolder {
        /**
         * Holder initialization happens when getInstance first touches SingletonHolder, so the
         * recorder is created lazily.
         */
        public static LaunchRecorder instance = new LaunchRecorder();
    }

    public static LaunchRecorder getInstance() {
        return SingletonHolder.instance;
    }

    public LaunchRecorder() {
        mainIntervals = new HashMap<>();
        mainDurations = new HashMap<>();
        subIntervals = new HashMap<>();
        subDurations = new HashMap<>();
        intervalsByKey = new HashMap<>();
        customDurations = new HashMap<>();
    }

    public void startInterval(final String key) {
        TimeInterval interval = intervalsByKey.get(key);
        if (interval == null) {
            interval = new TimeInterval();
        }
        // Restarting an existing key reuses its object; the old endTime stays until stopInterval
        // overwrites it.
        interval.startTime = SystemClock.elapsedRealtime();
        intervalsByKey.put(key, interval);
        // Until stopInterval runs, this key has no entry, so nothing is reported for it if the key
        // is never stopped.
        customDurations.remove(key);
    }

    public void stopInterval(final String key) {
        TimeInterval interval = intervalsByKey.get(key);
        if (interval == null) {
            // If a key was never started, startTime is 0 and the duration is the whole
            // elapsedRealtime. For example, stopping at 90000 ms records "90000".
            interval = new TimeInterval();
        }
        interval.endTime = SystemClock.elapsedRealtime();
        intervalsByKey.put(key, interval);
        customDurations.put(key, String.valueOf(interval.getDuration()));
    }

    /**
     * 分类记录的时间间隔
     *
     * @param main true:主任务 false:子任务
     */
    public void startCategorizedInterval(final String key, final boolean main) {
        Map<String, TimeInterval> intervalsToAdd = (main) ? mainIntervals : subIntervals;
        TimeInterval interval = intervalsToAdd.get(key);
        if (interval == null) {
            interval = new TimeInterval();
        }
        interval.startTime = SystemClock.elapsedRealtime();
        intervalsToAdd.put(key, interval);
    }

    /**
     * 分类记录的时间间隔
     *
     * @param main true:主任务 false:子任务
     */
    public void stopCategorizedInterval(final String key, final boolean main) {
        Map<String, TimeInterval> intervals;
        Map<String, String> durations;
        if (main) {
            intervals = mainIntervals;
            durations = mainDurations;
        } else {
            intervals = subIntervals;
            durations = subDurations;
        }

        TimeInterval interval = intervals.get(key);
        // Unlike stopInterval, stopping a key that was never started does nothing.
        if (interval == null) {
            return;
        }
        interval.endTime = SystemClock.elapsedRealtime();
        // For example, a start at 1200 and an end at 1450 store "250".
        durations.put(key, String.valueOf(interval.getDuration()));
    }

    /**
     * 标记冷启动结束。标记后不再安排耗时上报。
     */
    public void markLaunchFinished() {
        launchFinished = true;
    }

    public final void finishLaunch(long endTime, Context context) {
        // For example, startTime 1000 and endTime 4500 report a total of 3500.
        reportLaunchEvents(context, endTime - startTime);
        // 清理统计数据
        mainIntervals.clear();
        subIntervals.clear();
        subDurations.clear();
        mainDurations.clear();
    }

    public void scheduleReport(@NonNull final Context context) {
        if (!reportScheduled && !launchFinished) {
            // The end time is captured here, so the 5 second delay is not counted in the total.
            final long endTime = SystemClock.elapsedRealtime();
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    finishLaunch(endTime, context);
                }
            }, REPORT_DELAY_MS, TimeUnit.MILLISECONDS);
            // The flag is set on the calling thread right after scheduling, so later calls do not
            // schedule a second report.
            reportScheduled = true;
        }
    }

    public final void reportLaunchEvents(final Context context, long totalDuration) {
        Map<String, Object> eventKeyValues = new HashMap<>();
        Gson gson = new Gson();
        // Each map goes in as a JSON string, for example {"CreateSplash":"250"}.
        eventKeyValues.put(CUSTOMS, gson.toJson(customDurations));
        eventKeyValues.put(SUB_EVENTS, gson.toJson(subDurations));
        eventKeyValues.put(MAIN_EVENTS, gson.toJson(mainDurations));
        eventKeyValues.put(APP_LAUNCH_TOTAL, String.valueOf(totalDuration));
        LogService.getInstance().infoWithTag(APP_LAUNCH_TOTAL, "launch_time:" + totalDuration);
        eventKeyValues.put("g_Lang", "zh-CN");
        // The network type is added only when a context is given.
        if (context != null) {
            eventKeyValues.put("nt", NetworkUtil.getNetworkType(context));
        }
        Omega.trackEvent("app_launch_time", eventKeyValues);
        // The second event is sent only when this toggle is on. Main and sub durations are merged,
        // and a sub entry replaces a main entry with the same key.
        IToggle techSwitch = Apollo.n("freight_driver_performance_switch");
        if (techSwitch != null && techSwitch.a()) {
            Map<String, Object> techEvent = new HashMap<>();
            Map<String, String> tasks = new HashMap<>(mainDurations);
            tasks.putAll(subDurations);
            techEvent.put("total_cost", String.valueOf(totalDuration));
            techEvent.put("tasks", gson.toJson(tasks));
            Omega.trackEvent("tech_dagger_launch", techEvent);
        }
    }

    public void markStartTime() {
        // Only the first call sets the origin, so later calls keep the earlier launch time.
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public static class TimeInterval {
        public long startTime;
        public long endTime;

        public long getDuration() {
            return endTime - startTime;
        }
    }
}
