/*
 * Starts two optional collectors once per main process, as the config allows: a disk collection
 * that waits out a delay and then an idle main thread, and a periodic memory sampler. The sampler
 * first reports the record saved by the previous run as an Omega event and clears it. A Timer
 * thread then folds each new sample into that stored 15-field comma-separated record, keeping
 * running averages, peaks or latest values. The single instance comes from the holder, and
 * `config` stays null until `start` runs.
 */
package com.didichuxing.mas.sdk.quality.collect.perfromacedetect.one;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.didi.sdk.args.detect.utils.MemoryCollector;
import com.didi.sdk.args.detect.utils.RuntimeCheck;
import com.didichuxing.mas.sdk.quality.report.utils.OLog;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class OnePerformanceDetect {

    public final String tag = "OnePerformanceDetect";
    /**
     * Guards `start` so its setup happens at most once per process.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Set only by `start` and read later by the delayed runnable, the timer task and the static
     * `config` accessor.
     */
    public OnePerformanceConfig config;

    public void start(final Application application, OnePerformanceConfig config) {
        if (!RuntimeCheck.IsMainProcess()) {
            return;
        }
        // Only the first caller gets past here; later calls are ignored even if they pass a
        // different config. A null config still sets the flag, so no later start can enable
        // collection.
        if (!started.compareAndSet(false, true)) {
            return;
        }

        this.config = config;

        // With a null config neither collector runs.
        if (config != null && config.appDiskCollectAllow) {
            initAppDiskCollect(application);
        }

        if (this.config != null && this.config.appMemoryStatAllow) {
            startMemoryCollect(application);
        }
    }

    /**
     * Relies on `config` already being set by `start`. The delay is in seconds, so a value of 5
     * posts the runnable 5000 ms later on the main looper.
     */
    public void initAppDiskCollect(final Application application) {
        try {
            OLog.a("initReportAppDataSize init delayTime: " + config.appDiskDelayTime);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable runs on the main looper, so `Looper.myQueue()` here is the main
                    // thread's queue.
                    try {
                        // 等主线程空闲时再收集磁盘信息
                        Looper.myQueue().addIdleHandler(new DiskIdleHandler(OnePerformanceDetect.this, application));
                    } catch (Throwable t) {
                    }
                }
            }, config.appDiskDelayTime * 1000L);
        } catch (Throwable e) {
        }
    }


    public final void startMemoryCollect(final Application application) {

        try {

            OnePerformancePreferences preferences = OnePerformancePreferences.getInstance(application);
            String memoryInfo = preferences.getString(OnePerformancePreferences.MEMORY, "");
            // On a first run the stored value is empty, so `split` has length 1 and nothing is
            // reported.
            String[] split = memoryInfo.split(",");
            // 上报上次运行累计的内存统计
            if (split.length == 15) {
                Map<String, Object> map = new HashMap<>();
                // Duration is sample count times interval in seconds, e.g. 10 samples at 60 s
                // gives 600.
                map.put("duration", Integer.parseInt(split[0]) * Integer.parseInt(split[1]));
                map.put("dev_total", split[2]);
                map.put("vm_total", split[3]);
                map.put("dev_available", split[4]);
                map.put("app_used", split[5]);
                map.put("peak", split[6]);
                map.put("vm_used", split[7]);
                map.put("vm_peak", split[8]);
                map.put("app_pss", split[9]);
                map.put("vm_pss", split[10]);
                map.put("vm_available", split[11]);
                map.put("vm_max", split[12]);
                map.put("pss_peak", split[13]);
                map.put("vm_pss_peak", split[14]);
                Omega.trackEvent("tech_app_memory_stat", map);
            }


            // Cleared whether or not it was reported, so each run accumulates only its own
            // samples.
            preferences.putString(OnePerformancePreferences.MEMORY, "");

            // The task runs on this Timer's own thread, not the main thread.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Lowers the priority of the Timer thread so sampling competes less with
                        // app work.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        long mUptime = SystemClock.uptimeMillis();

                        long devTotal = 0, devAvailable = 0, vmAvailable = 0;
                        long appUsed = 0, vmUsed = 0, totalPssKb = 0, appPss = 0, vmPss = 0;
                        long vmMax = 0;

                        Debug.MemoryInfo memoryInfo = MemoryCollector.getAppMemUseInfo();
                        ActivityManager.MemoryInfo mi = MemoryCollector.getDeviceMemUseInfo();

                        // Byte values are divided twice by 1024 to give whole megabytes,
                        // truncated.
                        appUsed = MemoryCollector.getTotalMemory() / 1024 / 1024;
                        vmAvailable = MemoryCollector.getFreeMemory() / 1024 / 1024;
                        vmMax = MemoryCollector.getVMHeapSizeLimit() / 1024 / 1024;

                        if (memoryInfo != null) {
                            // These `Debug.MemoryInfo` values are in kilobytes, so one division by
                            // 1024 gives megabytes. `totalPssKb` holds total private dirty memory,
                            // and it feeds both the `app_used` and `peak` fields.
                            totalPssKb = memoryInfo.getTotalPrivateDirty() / 1024;
                            appPss = memoryInfo.getTotalPss() / 1024;
                            vmUsed = memoryInfo.dalvikPrivateDirty / 1024;
                            vmPss = memoryInfo.dalvikPss / 1024;
                        }

                        if (mi != null) {
                            devAvailable = mi.availMem / 1024 / 1024;
                            devTotal = mi.totalMem / 1024 / 1024;
                        }

                        StringBuilder builder = new StringBuilder();
                        OnePerformancePreferences preferences = OnePerformancePreferences.getInstance(application);
                        String savedInfo = preferences.getString(OnePerformancePreferences.MEMORY, "");
                        String[] split = savedInfo.split(",");
                        // 与已保存的数据合并：均值、峰值或最新值
                        if (split.length == 15) {
                            // Number of samples already merged; after the increment it includes
                            // the current one.
                            int count = Integer.parseInt(split[0]);

                            count++;

                            builder.append(count);
                            builder.append("," + config.appMemoryStatInterval);
                            builder.append("," + (devTotal == 0 ? split[2] : devTotal));
                            // Running average: for a stored 100 over 3 samples and a new 120,
                            // count becomes 4 and the result is (300+120)/4 = 105. A zero sample
                            // is treated as missing and keeps the stored value.
                            builder.append("," + (appUsed == 0 ? split[3] : ((Long.parseLong(split[3])*(count-1))+appUsed)/count));
                            builder.append("," + (devAvailable == 0 ? split[4] : ((Long.parseLong(split[4])*(count-1))+devAvailable)/count));
                            builder.append("," + (totalPssKb == 0 ? split[5] : ((Long.parseLong(split[5])*(count-1))+totalPssKb)/count));
                            // Peaks take the larger of the new sample and the stored peak, so a
                            // zero sample never lowers them.
                            builder.append("," + (Math.max(totalPssKb,Long.parseLong(split[6]))));
                            builder.append("," + (vmUsed == 0 ? split[7] : ((Long.parseLong(split[7])*(count-1))+vmUsed)/count));
                            builder.append("," + (Math.max(vmUsed,Long.parseLong(split[8]))));
                            builder.append("," + (appPss == 0 ? split[9] : ((Long.parseLong(split[9])*(count-1))+appPss)/count));
                            builder.append("," + (vmPss == 0 ? split[10] : ((Long.parseLong(split[10])*(count-1))+vmPss)/count));
                            builder.append("," + (vmAvailable == 0 ? split[11] : ((Long.parseLong(split[11])*(count-1))+vmAvailable)/count));
                            // Keeps the latest non-zero heap limit rather than an average.
                            builder.append("," + (vmMax == 0 ? split[12] : vmMax));
                            builder.append("," + (Math.max(appPss,Long.parseLong(split[13]))));
                            builder.append("," + (Math.max(vmPss,Long.parseLong(split[14]))));
                        } else {
                            // First sample, or a malformed record: the count starts at 1 and each
                            // peak equals its current value.
                            builder.append("1");
                            builder.append("," + config.appMemoryStatInterval);
                            builder.append("," + devTotal);
                            builder.append("," + appUsed);
                            builder.append("," + devAvailable);
                            builder.append("," + totalPssKb);
                            builder.append("," + totalPssKb);
                            builder.append("," + vmUsed);
                            builder.append("," + vmUsed);
                            builder.append("," + appPss);
                            builder.append("," + vmPss);
                            builder.append("," + vmAvailable);
                            builder.append("," + vmMax);
                            builder.append("," + appPss);
                            builder.append("," + vmPss);
                        }

                        // The next tick, or the next call to `start`, reads this merged record
                        // back.
                        preferences.putString(OnePerformancePreferences.MEMORY, builder.toString());
                    } catch (Throwable thr) {
                    }
                }
            };
            // Delay and interval are in seconds. With no config or a non-positive interval the
            // timer is cancelled, so its thread ends and the task is never scheduled.
            if (config != null && config.appMemoryStatInterval > 0) {
                timer.schedule(task, config.appMemoryStatDelay * 1000L, config.appMemoryStatInterval * 1000L);
            } else {
                timer.cancel();
            }
        } catch (Throwable t) {
        }
    }


    /**
     * Private, so the only instance is the holder's.
     */
    private OnePerformanceDetect() {
    }

    /**
     * The JVM creates `INSTANCE` when this class is first used, which is on the first
     * `getInstance` call.
     */
    public static class InstanceHolder {
        public static final OnePerformanceDetect INSTANCE =
                new OnePerformanceDetect();

        public static OnePerformanceDetect get() {
            return INSTANCE;
        }
    }

    public static OnePerformanceDetect getInstance() {
        return OnePerformanceDetect.InstanceHolder.get();
    }

    /**
     * Returns the given instance's config, which is null until `start` has run on it.
     */
    public static OnePerformanceConfig config(OnePerformanceDetect detect) {
        return detect.config;
    }
}
