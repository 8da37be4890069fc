/*
 * Collects memory and disk usage figures for the running app and sends them as Omega events, gated
 * by three Apollo toggles. init builds one shared OnePerformanceConfig from the toggles. Then,
 * only in the main process and only once, it reports the memory summary saved by the previous run
 * and starts a Timer that folds periodic samples into a running summary kept in
 * OnePerformancePreferences. initReportDiskInfo submits the app size report and the file depth
 * scan to the IO executor; both read mConfig, so they do nothing unless init has built a config
 * first. Most collection steps catch and drop any Throwable.
 */
package com.didi.sdk.args.detect;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.os.UserHandle;
import android.text.TextUtils;

import com.didi.sdk.args.detect.utils.FileDepthCollector;
import com.didi.sdk.args.detect.utils.MemoryCollector;
import com.didi.sdk.args.detect.utils.RuntimeCheck;
import com.didi.sdk.args.detect.utils.StorageCollector;
import com.didi.sdk.the_one_executors.TheOneExecutors;
import com.didi.sdk.the_one_executors.job.Job;
import com.didichuxing.mas.sdk.quality.collect.perfromacedetect.one.OnePerformancePreferences;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 内存与磁盘占用情况统计
 */
public class OnePerformanceDetect {

    public static final String TAG = "ArgsPerformanceDetect";

    /**
     * Toggle names for disk size, memory and depth scan stats; init copies each toggle's a()
     * result into the matching allow flag of the config and reads that toggle's settings by key.
     */
    private static final String appSizeStatisticsToggle = "args_disk_stat_toggle";

    private static final String appMemoryStatToggle = "args_memory_stat_toggle";

    private static final String appSizeDepthStatToggle = "args_disk_depth_stat_toggle_android";

    /**
     * Built by init and read afterwards from the IO executor and the Timer thread; it stays null
     * when init returns early, which turns each collector here into a no-op.
     */
    private OnePerformanceConfig mConfig;

    /**
     * Guards memory collection so repeated init calls start at most one Timer per process; the
     * config rebuild and disk reporting are not covered by it.
     */
    private final AtomicBoolean inited = new AtomicBoolean(false);

    /**
     * Holder idiom: the JVM creates INSTANCE when the holder class is first used, on the first
     * getInstance call, and class initialization runs that creation once.
     */
    public static class InstanceHolder {
        private final static OnePerformanceDetect INSTANCE = new OnePerformanceDetect();

        private InstanceHolder() {}
    }

    public static OnePerformanceDetect getInstance(){
        return InstanceHolder.INSTANCE;
    }
    /**
     * Runs each configured scan task on the IO executor and sends one tech_app_disk_depth_stat
     * event with the scan results, package storage figures and data partition totals.
     */
    private void initFileDepthStat(final Application application) {
        // fileDepthStatConfig is null when the tasks string was empty, so no job is submitted
        // then.
        if (mConfig != null && mConfig.fileDepthStatAllow && mConfig.fileDepthStatConfig != null) {
            TheOneExecutors.executeIOJob(new Job(new Runnable() {
                @Override
                public void run() {
                    // A failure anywhere in the job, such as NameNotFoundException from
                    // getApplicationInfo, drops the whole event, including results already
                    // gathered.
                    try {
                        Map<String, FileScanConfig> config = mConfig.fileDepthStatConfig;
                        Map<String, Object> map = new HashMap<>();
                        Map<String, Object> reportMap = new HashMap<>();
                        for (Map.Entry<String, FileScanConfig> e : config.entrySet()) {
                            FileScanConfig fileScanConfig = e.getValue();
                            Map<String, Object> objectMap = FileDepthCollector.getDataTargetDepth(application, e.getKey(), fileScanConfig.getDepth(), fileScanConfig.getLimit(), fileScanConfig.getConfig());
                            // Results are keyed by task key and depth, so a task keyed "files"
                            // with depth 3 lands under "files__3".
                            map.put(e.getKey() + "__" + fileScanConfig.getDepth(), objectMap);
                        }
                        // The whole result map goes into the event as one JSON string, not as
                        // separate fields.
                        reportMap.put("disk_info", new Gson().toJson(map));
                        // StorageStatsManager exists only from API 26; on older releases the event
                        // has no app_size, total_size or used_size.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            PackageManager packageManager = application.getPackageManager();
                            // The string from m0 is used as the package name; when it is empty the
                            // package size block is skipped.
                            String packageName = WsgSecInfo.m0();
                            if (!TextUtils.isEmpty(packageName)) {
                                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                                StorageStatsManager storageStatsManager = (StorageStatsManager)application.getSystemService(Context.STORAGE_STATS_SERVICE);
                                UserHandle userHandle = android.os.Process.myUserHandle();
                                StorageStats storageStats = storageStatsManager.queryStatsForPackage(applicationInfo.storageUuid, packageName, userHandle);
                                reportMap.put("app_size", storageStats.getAppBytes());
                                // total_size is app bytes plus data bytes, e.g. 40 MB of app bytes
                                // and 60 MB of data give 100 MB, all sent in bytes.
                                reportMap.put("total_size", storageStats.getAppBytes() + storageStats.getDataBytes());
                                reportMap.put("used_size", storageStats.getDataBytes());
                            }
                        }
                        long[] storageBlockUsageInfo = StorageCollector.getDataBlockUsage();
                        // Only a two-element result is reported, read as total at index 0 and
                        // available at index 1; any other length leaves both fields out.
                        if (storageBlockUsageInfo.length == 2) {
                            reportMap.put("disk_available_size", storageBlockUsageInfo[1]);
                            reportMap.put("disk_total_size", storageBlockUsageInfo[0]);
                        }
                        Omega.trackEvent("tech_app_disk_depth_stat", reportMap);
                    } catch (Throwable e) {
                        // 统计失败时忽略
                    }
                }
            }));
        }
    }
    /**
     * Skips when disk collection is off or no config exists; otherwise hands the detailed size
     * report to StorageCollector on the IO executor.
     */
    private void initReportAppDataSize(final Application application) {
        if (mConfig == null || !mConfig.appDiskCollectAllow) {
            return;
        }
        // This catch covers only submitting the job; a Throwable later thrown inside
        // reportAppDataSizeDetail happens on the executor thread, outside it.
        try {
            TheOneExecutors.executeIOJob(new Job(new Runnable() {
                @Override
                public void run() {
                    StorageCollector.reportAppDataSizeDetail(application);
                }
            }));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reports the summary saved by the previous run, clears it, then schedules periodic sampling
     * that rebuilds it. The saved value holds 15 comma-separated fields: sample count, interval
     * seconds, device total, VM total average, device available average, private dirty average and
     * peak, Dalvik private dirty average and peak, PSS average, Dalvik PSS average, VM free
     * average, VM heap limit, PSS peak and Dalvik PSS peak.
     */
    private void startCollectMemory(final Application application) {
        try {
            String preTimeInfo = OnePerformancePreferences.getInstance(application).getString("memory", "");
            // An empty stored value splits into one empty field, so on a first run the report is
            // skipped.
            String[] preInfoArray = preTimeInfo.split(",");
            if (preInfoArray.length == 15) {
                Map<String, Object> reportMap = new HashMap<>();
                // Duration is sample count times interval, e.g. 30 samples at 10 s give 300; a
                // non-numeric field throws here, and the outer catch then skips both the clear and
                // the Timer.
                reportMap.put("duration", Integer.parseInt(preInfoArray[0]) * Integer.parseInt(preInfoArray[1]));
                reportMap.put("dev_total", preInfoArray[2]);
                reportMap.put("vm_total", preInfoArray[3]);

                reportMap.put("dev_available", preInfoArray[4]);
                reportMap.put("app_used", preInfoArray[5]);
                reportMap.put("peak", preInfoArray[6]);

                reportMap.put("vm_used", preInfoArray[7]);
                reportMap.put("vm_peak", preInfoArray[8]);

                reportMap.put("app_pss", preInfoArray[9]);
                reportMap.put("vm_pss", preInfoArray[10]);

                reportMap.put("vm_available", preInfoArray[11]);
                reportMap.put("vm_max", preInfoArray[12]);
                reportMap.put("pss_peak", preInfoArray[13]);
                reportMap.put("vm_pss_peak", preInfoArray[14]);

                Omega.trackEvent("tech_app_memory_stat", reportMap);
            }
            // Cleared before sampling so a summary is not reported twice and the new run counts
            // from 1.
            OnePerformancePreferences.getInstance(application).putString("memory", "");
            // new Timer() starts its own thread; it is cancelled below when the schedule values
            // are out of range.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Lowers the timer thread to Android's background priority (10) so
                        // sampling competes less with UI work.
                        android.os.Process.setThreadPriority(10);
                        long startTime = SystemClock.uptimeMillis();
                        Debug.MemoryInfo appMemoryInfo = MemoryCollector.getAppMemUseInfo();
                        ActivityManager.MemoryInfo deviceInfo = MemoryCollector.getDeviceMemUseInfo();

                        // These three MemoryCollector values, divided by 1024 twice, feed the
                        // vm_total, vm_available and vm_max fields.
                        long deviceTotalUse = MemoryCollector.getTotalMemory() / 1024 / 1024;
                        long deviceAvailableUse = MemoryCollector.getFreeMemory() / 1024 / 1024;
                        long appMemorySize = MemoryCollector.getVMHeapSizeLimit() / 1024 / 1024;

                        long appOnlyUse = 0L;
                        long appPssUse = 0L;
                        long dalvikOnlyUse = 0L;
                        long dalvikPssUse = 0L;
                        // Debug.MemoryInfo figures are in kB, so one division gives MB; a null
                        // info leaves all four at 0.
                        if (appMemoryInfo != null) {
                            appOnlyUse = appMemoryInfo.getTotalPrivateDirty() / 1024;
                            appPssUse = appMemoryInfo.getTotalPss() / 1024;
                            dalvikOnlyUse = appMemoryInfo.dalvikPrivateDirty / 1024;
                            dalvikPssUse = appMemoryInfo.dalvikPss / 1024;
                        }

                        long deviceAvailMemory = 0L;
                        long deviceTotalMemory = 0L;
                        // ActivityManager.MemoryInfo figures are in bytes, hence two divisions to
                        // reach MB.
                        if (deviceInfo != null) {
                            deviceAvailMemory = deviceInfo.availMem / 1024 / 1024;
                            deviceTotalMemory = deviceInfo.totalMem / 1024 / 1024;
                        }

                        // Re-read on every tick: the stored string is the only state carried from
                        // one tick to the next.
                        String preTimeInfo = OnePerformancePreferences.getInstance(application).getString("memory", "");
                        String[] preInfoArray = preTimeInfo.split(",");
                        StringBuilder currentInfo = new StringBuilder();
                        // A 15-field summary is merged with this sample; anything else, including
                        // the cleared empty value, restarts at count 1.
                        if (preInfoArray.length == 15) {
                            int times = Integer.parseInt(preInfoArray[0]) + 1;
                            // The current config interval is written, so the next report
                            // multiplies every counted sample by it.
                            currentInfo.append(times).append(",").append(mConfig.appMemoryStatInterval).append(",");
                            // Device total and heap limit are not averaged; the latest non-zero
                            // reading replaces the stored one.
                            currentInfo.append(deviceTotalMemory == 0 ? preInfoArray[2] : deviceTotalMemory).append(",");
                            // Averages update as (old × (times − 1) + sample) / times in integer
                            // math: old 100 after 3 samples plus 120 gives (300 + 120) / 4 = 105.
                            // A zero sample counts as missing and keeps the old average.
                            currentInfo.append(deviceTotalUse == 0 ? preInfoArray[3] : ((Long.parseLong(preInfoArray[3]) * (times -1) + deviceTotalUse) / times)).append(",");

                            currentInfo.append(deviceAvailMemory == 0 ? preInfoArray[4] : ((Long.parseLong(preInfoArray[4]) * (times -1) + deviceAvailMemory) / times)).append(",");
                            currentInfo.append(appOnlyUse == 0 ? preInfoArray[5] : ((Long.parseLong(preInfoArray[5]) * (times -1) + appOnlyUse) / times)).append(",");
                            // Peaks keep the larger of sample and stored peak, so a zero sample
                            // never lowers them.
                            currentInfo.append(Math.max(appOnlyUse, Long.parseLong(preInfoArray[6]))).append(",");

                            currentInfo.append(dalvikOnlyUse == 0 ? preInfoArray[7] : ((Long.parseLong(preInfoArray[7]) * (times -1) + dalvikOnlyUse) / times)).append(",");
                            currentInfo.append(Math.max(dalvikOnlyUse, Long.parseLong(preInfoArray[8]))).append(",");

                            currentInfo.append(appPssUse == 0 ? preInfoArray[9] : ((Long.parseLong(preInfoArray[9]) * (times -1) + appPssUse) / times)).append(",");
                            currentInfo.append(dalvikPssUse == 0 ? preInfoArray[10] : ((Long.parseLong(preInfoArray[10]) * (times -1) + dalvikPssUse) / times)).append(",");

                            currentInfo.append(deviceAvailableUse == 0 ? preInfoArray[11] : ((Long.parseLong(preInfoArray[11]) * (times -1) + deviceAvailableUse) / times)).append(",");
                            currentInfo.append(appMemorySize == 0 ? preInfoArray[12] : appMemorySize).append(",");

                            currentInfo.append(Math.max(appPssUse, Long.parseLong(preInfoArray[13]))).append(",");
                            currentInfo.append(Math.max(dalvikPssUse, Long.parseLong(preInfoArray[14])));
                        } else {
                            // First sample: each average and its peak start from the same reading,
                            // in the same field order.
                            currentInfo.append(1).append(",").append(mConfig.appMemoryStatInterval).append(",");
                            currentInfo.append(deviceTotalMemory).append(",").append(deviceTotalUse).append(",");

                            currentInfo.append(deviceAvailMemory).append(",").append(appOnlyUse).append(",");
                            currentInfo.append(appOnlyUse).append(",").append(dalvikOnlyUse).append(",").append(dalvikOnlyUse).append(",");

                            currentInfo.append(appPssUse).append(",").append(dalvikPssUse).append(",");

                            currentInfo.append(deviceAvailableUse).append(",").append(appMemorySize).append(",");

                            currentInfo.append(appPssUse).append(",").append(dalvikPssUse);
                        }
                        // A Throwable anywhere in the tick, such as a non-numeric stored field,
                        // skips this write and keeps the previous summary.
                        OnePerformancePreferences.getInstance(application).putString("memory", currentInfo.toString());
                    } catch (Throwable e) {
                        // 采集失败时忽略
                    }
                }
            };
            // Delay and interval are seconds converted to milliseconds; delay 15 and interval 10
            // give a first sample after 15 s, then one every 10 s. Otherwise the unused Timer is
            // cancelled so its thread ends.
            if (mConfig != null && mConfig.appMemoryStatInterval > 0 && mConfig.appMemoryStatDelay >= 0) {
                timer.schedule(task, mConfig.appMemoryStatDelay * 1000L, mConfig.appMemoryStatInterval * 1000L);
            } else {
                timer.cancel();
            }
        } catch (Throwable e) {
            // 启动失败时忽略
        }
    }

    /**
     * Builds mConfig from the three toggles and starts memory sampling; disk reporting is left to
     * initReportDiskInfo.
     */
    public void init(final Application application) {
        // Returns without building a config when a() is false for all three toggles, leaving
        // mConfig as it was.
        if (!Apollo.n(appSizeStatisticsToggle).a() && !Apollo.n(appMemoryStatToggle).a() && !Apollo.n(appSizeDepthStatToggle).a()) {
            return;
        }
        // A fresh config replaces any earlier one on each call that passes the check, even after
        // sampling has started.
        mConfig = new OnePerformanceConfig();

        mConfig.appDiskCollectAllow = Apollo.n(appSizeStatisticsToggle).a();

        IToggle toggle = Apollo.n(appSizeStatisticsToggle);
        mConfig.appDiskFileTopNum = toggle.c().b("file_top_num", 100);
        mConfig.appDiskDirTopNum = toggle.c().b("dir_top_num", 20);
        mConfig.appDiskDelayTime = toggle.c().b("delay_time", 15);
        mConfig.appDiskFrequency = toggle.c().b("frequency", 12);
        mConfig.appDiskTopThreshold = toggle.c().b("top_threshold", 1024);

        mConfig.appMemoryStatAllow = Apollo.n(appMemoryStatToggle).a();
        IToggle memoryToggle = Apollo.n(appMemoryStatToggle);
        mConfig.appMemoryStatDelay = memoryToggle.c().b("delay", 15);
        mConfig.appMemoryStatInterval = memoryToggle.c().b("interval", 10);

        mConfig.fileDepthStatAllow = Apollo.n(appSizeDepthStatToggle).a();
        IToggle sizeToggle = Apollo.n(appSizeDepthStatToggle);
        mConfig.fileDepthStatDelayTime = sizeToggle.c().b("delay", 15);
        mConfig.fileDepthStatFrequency = sizeToggle.c().b("frequency", 12);
        String tasks = sizeToggle.c().b("tasks", "");
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, FileScanConfig>>() {}.getType();
            // The tasks value is parsed as a map from task key to FileScanConfig; an empty string
            // gives null and malformed JSON throws into the catch, so no task map is set and the
            // depth scan is skipped.
            mConfig.fileDepthStatConfig = gson.fromJson(tasks, type);
        } catch (Exception e) {
            // 解析失败时不设置任务配置
        }
        // RuntimeCheck is initialized before IsMainProcess is asked.
        RuntimeCheck.init(application);
        // The main-process test comes first, so a secondary process never flips inited;
        // compareAndSet then lets only the first main-process call through.
        if ((RuntimeCheck.IsMainProcess()) && inited.compareAndSet(false, true)) {
            if (mConfig != null && mConfig.appMemoryStatAllow){
                MemoryCollector.init(application);
                startCollectMemory(application);
            }
        }
    }

    /**
     * Both steps read mConfig, so calling this before init, or after init returned early, does
     * nothing.
     */
    public void initReportDiskInfo(Application application) {
        getInstance().initReportAppDataSize(application);
        getInstance().initFileDepthStat(application);
    }

    /**
     * Private, so instances are created only inside this class, here by the holder.
     */
    private OnePerformanceDetect(){}
}
