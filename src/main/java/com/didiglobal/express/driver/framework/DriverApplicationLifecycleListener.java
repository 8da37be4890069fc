/*
 * Listener loaded reflectively by ApplicationLifecycleHandler. It does the app's own startup work,
 * then fans each lifecycle event out to the ApplicationLifecycleListener implementations found by
 * ServiceLoader, logging and skipping any that throw. On attach it configures Apollo. On create it
 * registers activity callbacks and, in the main process, schedules Glide, Omega and Lambo
 * initialization in the background. It also counts resumed activities for
 * DriverApplication.isInForeground, applies the gray theme to a fixed set of screens, and installs
 * itself as the default uncaught-exception handler, writing a crash report before passing the
 * crash on.
 */
package com.didiglobal.express.driver.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;

import com.bumptech.glide.Glide;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.common.utils.CommonUtil;
import com.didichuxing.omega.sdk.common.utils.OLog;
import com.didichuxing.omega.sdk.init.OmegaConfigurator;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.didichuxing.toggle.OmegaToggleService;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.sched.ScheduleHelper;
import com.didiglobal.express.driver.util.AppUtil;
import com.didiglobal.lambo.LamboSDK;
import com.didiglobal.lambo.network.LamboNetSdk;

public class DriverApplicationLifecycleListener extends AbstractApplicationLifecycleListener implements Application.ActivityLifecycleCallbacks, Thread.UncaughtExceptionHandler {

    public static final String TAG = "DriverApplicationLifecycleListener";


    /**
     * Loaded once when the class initializes; every lifecycle method iterates it and calls the
     * same event on each implementation.
     */
    public static final ServiceLoader<ApplicationLifecycleListener> listeners =
            ServiceLoader.load(ApplicationLifecycleListener.class);
    /**
     * Matched against the activity's simple class name, so an activity with one of these names in
     * any package gets the gray theme.
     */
    public String[] activityNames = {
            "SplashActivity",
            "LoginActivity",
            "OneLoginActivity",
            "MainActivity",
            "WebViewActivity"
    };

    /**
     * Static initialization runs before the constructor, so this holds the handler installed
     * before this listener replaced it, which may be null.
     */
    public static final Thread.UncaughtExceptionHandler defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Keep
    public DriverApplicationLifecycleListener() {
        // Each instance replaces the process-wide handler; ApplicationLifecycleHandler creates one
        // instance when it is constructed.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void onAttachBaseContext(ApplicationContext context, Context base) {
        // 设置Apollo域名
        final String apolloHost = context.getApplication().getString(R.string.host_apollo);
        context.getApplication().getString(R.string.host_apollo_test);
        Apollo.B(apolloHost);
        Apollo.p(context.getApplication());
        // A Throwable from one listener is logged and the loop moves on, so one failing
        // implementation does not stop delivery to the others.
        for (ApplicationLifecycleListener lifecycleListener : listeners) {
            try {
                lifecycleListener.onAttachBaseContext(context, base);
            } catch (Throwable throwable) {
                LogService.getInstance().errorWithThrowable(throwable);
            }
        }
    }

    @Override
    public void onCreate(ApplicationContext context) {
        //注册页面生命周期监听
        registerActivityCallbacks(context);
        // Activity callbacks are registered before this check, so foreground counting and gray
        // theming do not depend on it.
        if (!context.isMainProcess()) {
            return;
        }

        // 延后Init实例
        initBackgroundTasks(context);

        for (ApplicationLifecycleListener lifecycleListener : listeners) {
            try {
                lifecycleListener.onCreate(context);
            } catch (Throwable throwable) {
                LogService.getInstance().errorWithThrowable(throwable);
            }
        }
    }

    /**
     * Returns at once. The scheduled task initializes Glide, then Omega, then Lambo in that order,
     * so an exception in an earlier step skips the later ones.
     */
    public final void initBackgroundTasks(final ApplicationContext applicationContext) {
        ScheduleHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //初始化图片加载库
                Glide.get(applicationContext.getApplication());
                //初始化Omega
                initOmega(applicationContext);
                // lambo
                initLambo(applicationContext);
            }
        });
    }

    public static void initLambo(ApplicationContext applicationContext) {
        initLambo2(applicationContext);
    }

    public static void initLambo2(ApplicationContext applicationContext) {
        LamboSDK.initSdk(applicationContext.getApplication(), "ex_driver_lambo_switch", "freight");
        LamboNetSdk.setApolloName("ex_driver_teemo_config");
    }

    public static void initOmega(ApplicationContext applicationContext) {
        initOmega2(applicationContext);
    }

    /**
     * Returns -1000 when the manifest has no passport_app_id entry, and -1 when the lookup throws,
     * for example when the application has no meta-data bundle at all.
     */
    public static int getPassportAppId(Context context) {
        int passportAppId = -1;
        try {
            passportAppId = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getInt("passport_app_id", -1000);
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "[getIntValue]", e);
        }
        return passportAppId;
    }

    public static void initOmega2(ApplicationContext applicationContext) {
        // Omega.init runs first; the toggle service, names, channel, callbacks and upload host are
        // set afterwards.
        Omega.init(applicationContext.getApplication());

        //替换开关管理接口
        OmegaConfigurator.setToggleService(applicationContext.getApplication(), new OmegaToggleService());
        OmegaConfigurator.setTimeOffset(100L);
        //配置包名
        Omega.setAppName("com.veltania.express.driver");
        Omega.putGlobalAttr("pub_app_origin_name", applicationContext.getApplication().getString(R.string.app_name));
        // Comes from getPassportAppId, so this attribute can be -1 or -1000 when the manifest
        // entry is unavailable.
        Omega.putGlobalAttr("pub_passport_app_id", getPassportAppId(applicationContext.getApplication()));

        //设置渠道号
        Omega.setChannel(AppUtil.getDefaultValue());

        OmegaSDK.setLocationBackgroundEnable(false);
        //配置获取电话接口
        Omega.setGetPhone(new OmegaConfig.IGetPhone() {
            @Override
            public String getPhone() {
                return PrivacyService.getInstance().getPhone();
            }
        });

        //配置获取UID接口
        Omega.setGetUid(new OmegaConfig.IGetUid() {
            @Override
            public String getDidiPassengerUid() {
                // Same uid-to-string form as DriverApplication.getUid.
                return PrivacyService.getInstance().getLongUid() + "";
            }
        });

        //配置获取城市ID接口
        Omega.setGetCityId(new OmegaConfig.IGetCityId() {
            @Override
            public int getCityId() {
                // Same group_city_id preference and default of 0 as DriverApplication.getCityId,
                // which MAS uses.
                return SpService.getInstance().global().getInt("group_city_id",
                        0);
            }
        });

        Omega.setUploadHost(applicationContext.getApplication().getString(R.string.host_omega));
        Omega.setDebugModel(false);
        //打开全局页面维度采集
        Omega.switchFullUIAutoTracker(true);
    }

    @Override
    public void onLowMemory(ApplicationContext context) {
        // Each forwarding method below uses the same guarded loop as onAttachBaseContext, so one
        // listener's Throwable never stops delivery to the rest.
        for (ApplicationLifecycleListener lifecycleListener : listeners) {
            try {
                lifecycleListener.onLowMemory(context);
            } catch (Throwable throwable) {
                LogService.getInstance().errorWithThrowable(throwable);
            }
        }
    }

    @Override
    public void onTrimMemory(ApplicationContext context, int level) {
        for (ApplicationLifecycleListener lifecycleListener : listeners) {
            try {
                lifecycleListener.onTrimMemory(context, level);
            } catch (Throwable throwable) {
                LogService.getInstance().errorWithThrowable(throwable);
            }
        }
    }

    @Override
    public void onConfigurationChanged(ApplicationContext context, Configuration newConfig) {
        for (ApplicationLifecycleListener lifecycleListener : listeners) {
            try {
                lifecycleListener.onConfigurationChanged(context, newConfig);
            } catch (Throwable throwable) {
                LogService.getInstance().errorWithThrowable(throwable);
            }
        }
    }

    @Override
    public void onTerminate(ApplicationContext context) {
        for (ApplicationLifecycleListener lifecycleListener : listeners) {
            try {
                lifecycleListener.onTerminate(context);
            } catch (Throwable throwable) {
                LogService.getInstance().errorWithThrowable(throwable);
            }
        }
    }

    public final void reportCrash(Thread t, Throwable throwable) {
        if (t == null || throwable == null) {
            OLog.e("Oops! handle null throwable");
        }
        StringBuffer crashReport = new StringBuffer();
        // The header gives the name of the thread running this handler, then the package name,
        // exception class, message and stack trace, each on its own line.
        crashReport.append("FATAL EXCEPTION:").append(Thread.currentThread().getName()).append("\r\n")
                .append("Process: ").append(DriverApplication.getInstance().getPackageName()).append("\r\n")
                .append(throwable.getClass().getName()).append("\r\n")
                .append(throwable.getMessage()).append("\r\n")
                .append(CommonUtil.getTraceInfo(throwable));

        LogService.getInstance().errorWithTag("log", crashReport.toString());
        // Without a previous handler the process is killed directly; otherwise the crash goes on
        // to that handler after logging.
        if (defaultCrashHandler == null) {
            OLog.w("Oops!!!!!!!!!");
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            defaultCrashHandler.uncaughtException(t, throwable);
        }
    }

    public final void registerActivityCallbacks(ApplicationContext context) {
        // Registers this object, so the activity callbacks below run for every activity of the
        // application.
        context.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            for (String activityName : activityNames) {
                // Returns after the first match, so the theme is applied at most once per created
                // activity; errors are printed and ignored.
                if (activityName.equals(activity.getClass().getSimpleName())) {
                    GrayThemeManager.applyGrayThemeIfEnabled(activity.getWindow());
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume adds one and each pause removes one, so a count above zero means an activity
        // is currently resumed.
        DriverApplication.getInstance().mForegroundActivities++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        DriverApplication.getInstance().mForegroundActivities--;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void uncaughtException(Thread t, Throwable throwable) {
        try {
            OLog.d(Log.getStackTraceString(throwable));
            reportCrash(t, throwable);
        } catch (Throwable e) {
            OLog.e("Crashed again in handle exception!!!", e);
            if (defaultCrashHandler != null) {
                defaultCrashHandler.uncaughtException(t, throwable);
            }
        }
    }
}
