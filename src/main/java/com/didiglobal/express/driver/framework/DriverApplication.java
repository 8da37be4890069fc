/*
 * Application entry point that records launch timing and keeps a foreground flag in shared
 * preferences. In the main process it also forwards each Android lifecycle callback to
 * ApplicationLifecycleHandler by event name. attachBaseContext sets the static instance before
 * anything else, because the handler loads its listener through this instance's class loader.
 * onCreate then runs initBaseSetting, which registers MAS SDK setup with Apollo and dispatches
 * onCreate. MAS setup is scheduled through ScheduleHelper and installs callbacks that supply user,
 * city, device, page and time-offset values. Package info and process info are cached in fields
 * after the first successful lookup.
 */
package com.didiglobal.express.driver.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.BaseBundle;

import androidx.multidex.MultiDexApplication;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.security.SecurityLib;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.mas.sdk.quality.init.MAS;
import com.didichuxing.mas.sdk.quality.init.MASSDK;
import com.didichuxing.mas.sdk.quality.report.MASConfig;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.swarm.launcher.SwarmLauncher;
import com.didichuxing.swarm.toolkit.TimeService;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.log.LogType;
import com.didiglobal.express.driver.service.sched.ScheduleHelper;
import com.didiglobal.express.driver.util.AppUtil;
import com.didiglobal.express.driver.util.LaunchRecorder;

import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class DriverApplication extends MultiDexApplication implements ApplicationContext {

    public final static String TAG = "DriverApplication";

    /**
     * Counter behind isInForeground, which is true only while it is above zero.
     */
    public volatile int mForegroundActivities;

    public static DriverApplication instance;

    public static DriverApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Stays null until getCachedPackageInfo succeeds, so a failed lookup is retried on the next
     * call.
     */
    public volatile PackageInfo packageInfo;


    /**
     * Set by isMainProcess to the running-process entry whose pid matches this process, even when
     * its name differs.
     */
    public ActivityManager.RunningAppProcessInfo processInfo;
    public volatile Object applicationData;

    @Override
    public void attachBaseContext(Context base) {
        // This must come first: ApplicationLifecycleHandler's static instance calls getInstance()
        // for its class loader, and the dispatch below would otherwise build a handler with no
        // listener.
        instance = this;
        LaunchRecorder.getInstance().markStartTime();
        LaunchRecorder.getInstance().startCategorizedInterval("ApplicationInit", true);
        // A RuntimeException from the superclass, which performs multidex installation, is
        // swallowed so the rest of startup still runs.
        try {
            super.attachBaseContext(base);
        } catch (RuntimeException ignored) {
        }
        LogService.getInstance().infoTyped(LogType.App, "[attachBaseContext] initOnBaseContext");
        dispatchAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Built once and captured by the status listener below, so every foreground and background
        // log line carries the same device string.
        String deviceInfo = "||deviceType=" + AppUtil.getImei(this) + "(" + AppUtil.getDeviceSn(this) + ")" + "||osVersion=" + AppUtil.getWifiMac(this) + "||appVersion=" + getVersionName();
        LogService.getInstance().infoWithTag(LogType.App.getDesc(), "onCreate" + deviceInfo);
        // Marked background at creation, before any activity callback. The status listener flips
        // it after that.
        SpService.getInstance().global().putBoolean("Is_App_In_Foreground", false);
        // These callbacks come from the utility library's app status tracking, not from
        // mForegroundActivities, so the stored flag and isInForeground are kept separately.
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                LogService.getInstance().infoTyped(LogType.App, "onForeground APP 进入前台 " + deviceInfo);
                SpService.getInstance().global().putBoolean("Is_App_In_Foreground", true);
            }

            @Override
            public void onBackground(Activity activity) {
                LogService.getInstance().infoTyped(LogType.App, "onBackground APP 进入后台 " + deviceInfo);
                SpService.getInstance().global().putBoolean("Is_App_In_Foreground", false);
            }
        });

        initBaseSetting();
        // The ApplicationInit interval spans from attachBaseContext to this point, and
        // CreateSplash starts here to time the next phase.
        LaunchRecorder.getInstance().stopCategorizedInterval("ApplicationInit", true);
        LaunchRecorder.getInstance().startCategorizedInterval("CreateSplash", true);
    }



    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (isMainProcess()) {
            // Dispatches pass this as the first argument, which satisfies the handler's
            // at-least-one-argument check; secondary processes skip both the dispatch and the
            // cache work.
            ApplicationLifecycleHandler.getInstance().dispatch("onLowMemory", this);
            Glide.get(this).clearMemory();
        }
        LogService.getInstance().infoTyped(LogType.App, "onLowMemory APP 低内存");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (isMainProcess()) {
            ApplicationLifecycleHandler.getInstance().dispatch("onTerminate", this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (isMainProcess()) {
            ApplicationLifecycleHandler.getInstance().dispatch("onTrimMemory", this, level);
            // At TRIM_MEMORY_UI_HIDDEN the whole Glide memory cache is cleared, and trimMemory
            // still runs for that level as for every other.
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                Glide.get(this).clearMemory();
            }
            Glide.get(this).trimMemory(level);
        }
        LogService.getInstance().infoTyped(LogType.App, "onTrimMemory App 清理内存,level=" + level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isMainProcess()) {
            ApplicationLifecycleHandler.getInstance().dispatch("onConfigurationChanged", this, newConfig);
        }
        LogService.getInstance().infoTyped(LogType.App, "onConfigurationChanged APP 配置变化");
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public String getVersionName() {
        // Returns null, and getVersionCode returns 0, when the package lookup failed.
        PackageInfo info = getCachedPackageInfo();
        return info != null ? info.versionName : null;
    }

    @Override
    public int getVersionCode() {
        PackageInfo info = getCachedPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    @Override
    public String getChannelId() {
        return AppUtil.getDefaultValue();
    }

    @Override
    public boolean isMainProcess() {
        final int pid = android.os.Process.myPid();
        final String processName = getPackageName();
        // Fast path: once an entry with this pid is cached, only that entry's pid and name are
        // compared.
        ActivityManager.RunningAppProcessInfo pi = processInfo;
        if (pi != null) {
            return pid == pi.pid && processName.equals(pi.processName);
        }
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> pis = am.getRunningAppProcesses();
                if (pis != null) {
                    for (ActivityManager.RunningAppProcessInfo p : pis) {
                        // The first entry with this pid is cached even if its name differs. A
                        // secondary process such as package:remote returns false here, and later
                        // calls return false without querying the list. If no entry matches,
                        // nothing is cached and the next call queries again.
                        if (p.pid == pid) {
                            processInfo = p;
                            if (processName.equals(p.processName)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public boolean isDebuggable() {
        ApplicationInfo ai = getApplicationInfo();
        // True only when the debuggable bit is set in the flags bitmask.
        return ai != null && ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    @Override
    public <T> T getMetaData(String key) {
        PackageInfo pi = getCachedPackageInfo();
        if (pi == null) {
            return null;
        }
        ApplicationInfo ai = pi.applicationInfo;
        if (ai == null) {
            return null;
        }
        BaseBundle metaData = ai.metaData;
        if (metaData == null) {
            return null;
        }
        try {
            //noinspection unchecked
            return (T) metaData.get(key);
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
        return null;
    }


    @Override
    public Application getApplication() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return ActivityUtils.getTopActivity();
    }

    @Override
    public boolean isInForeground() {
        return mForegroundActivities > 0;
    }

    @Override
    public List<Activity> getActivities() {
        return ActivityUtils.getActivityList();
    }

    /**
     * Synchronized so that concurrent first calls share one lookup. A failure is logged and
     * returns null, leaving the field empty so a later call retries.
     */
    public final synchronized PackageInfo getCachedPackageInfo() {
        PackageInfo p = packageInfo;
        if (p == null) {
            try {
                p = getPackageManager().getPackageInfo(getPackageName(), 24063);
                packageInfo = p;
            } catch (Exception ex) {
                LogService.getInstance().errorWithTagAndThrowable(TAG, ex.getLocalizedMessage(), ex);
            }
        }
        return p;
    }


    public void initBaseSetting() {
        LogService.getInstance().infoWithTag(TAG, "[onCreate] initBaseSetting");
        // Secondary processes skip MAS setup and the onCreate dispatch.
        if (isMainProcess()) {
            // 初始化 Mas
            Apollo.b(() -> initMasLater());
            // Each registered callback calls initMasLater, which schedules its own initMasNow run.
            Apollo.a(() -> initMasLater());
            ApplicationLifecycleHandler.getInstance().dispatch("onCreate", this);
        }
    }

    public void dispatchAttachBaseContext(Context base) {
        if (isMainProcess()) {
            ApplicationLifecycleHandler.getInstance().dispatch("onAttachBaseContext", this, base);
        }
    }

    public final void initMasLater() {
        // Setup is handed to ScheduleHelper instead of running inside the Apollo callback.
        ScheduleHelper.getInstance().execute(this::initMasNow);
    }

    public final void initMasNow() {
        initMasSdk(this);
    }

    /**
     * Sets the Omega SDK version before launching MAS, then registers the value callbacks and
     * applies the upload host, name, logging and time-offset settings.
     */
    public final void initMasSdk(Application app) {
        //设置Omega
        MASSDK.setOmegaSDKVersion(OmegaConfig.SDK_VERSION);
        //初始化Mas
        MASSDK.launch(app);
        //设置回调
        registerMasCallbacks(app);
        //设置MasConfig
        initMasConfig();
    }

    public final void initMasConfig() {
        MAS.setUploadHost(getString(R.string.host_omega));
        MAS.setAppName("com.veltania.express.driver");
        MASConfig.SWITCH_PRINT_TRACE_LOG = true;
        Logger logger = LoggerFactory.getLogger("massdk");
        // Each MAS print goes to the massdk logger with its tag and throwable.
        MAS.setPrintLogListener((level, tag, t) -> logMasPrint(logger, level, tag, t));
        MAS.setGetTimeOffset(() -> DriverApplication.getTimeOffset());
    }

    public static void logMasPrint(Logger logger, int level, String tag, Throwable t) {
        logger.info(tag, t);
    }

    public static long getTimeOffset() {
        // Each missing step (context, service reference, service) yields an offset of 0.
        final BundleContext c = SwarmLauncher.d().c().M();
        if (c == null) {
            return 0L;
        }
        final ServiceReference reference =
                c.getServiceReference(TimeService.class);
        if (reference == null) {
            return 0L;
        }
        final TimeService s = (TimeService) c.getService(reference);
        if (s == null) {
            return 0L;
        }
        return s.b();
    }

    public void registerMasCallbacks(final Application app) {
        try {
            // Each value is computed when MAS invokes its callback, not at registration. An
            // exception here is printed and leaves the callbacks after it unset.
            MAS.setGetUid(() -> DriverApplication.getUid());

            MAS.setGetPhone(() -> DriverApplication.getPhone());

            MAS.setGetCityId(() -> DriverApplication.getCityId());

            MAS.setGetChannel(SystemUtil::getChannelId);

            MAS.setGetUiCid(() -> DriverApplication.getUiCid());

            MAS.setGetDidiDeviceId(() -> DriverApplication.getDidiDeviceId(app));

            MAS.setRecordCurrentPageListener(currentPage -> DriverApplication.getCurrentPage(currentPage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUid() {
        // Converts the long to its decimal string, so 12345 gives "12345"; getUiCid returns the
        // same form.
        long uId = PrivacyService.getInstance().getLongUid();
        return uId + "";
    }

    public static String getPhone() {
        return PrivacyService.getInstance().getPhone();
    }

    public static int getCityId() {
        // Falls back to 0 when no group_city_id is stored.
        return SpService.getInstance().global().getInt("group_city_id", 0);
    }

    public static String getUiCid() {
        return "" + PrivacyService.getInstance().getLongUid();
    }

    public static String getDidiDeviceId(Application app) {
        return SecurityLib.getDeviceId(app);
    }

    /**
     * Uses a non-empty custom name from an activity returned by ActivityUtils.getTopActivity() that implements
     * MasCurrentPageProvider. Otherwise, or on any exception, it returns the name MAS passed in.
     */
    public static String getCurrentPage(String currentPage) {

        try {
            Activity current = ActivityUtils.getTopActivity();
            if (current instanceof MasCurrentPageProvider) {
                String customPage = ((MasCurrentPageProvider) current).getCurrentPage();
                if (customPage != null && !customPage.isEmpty()) {
                    return customPage;
                }
            }
        } catch (Exception e) {
        }
        return currentPage;
    }
}
