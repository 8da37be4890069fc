/*
 * Runs as an application lifecycle listener that installs the JS bundles through Mait at startup
 * and then keeps checking for and offering hot updates. onCreate calls initBundle. When its
 * install callback reports mode 0 or -101, two things start: the first resume of MainActivity or
 * VisitorActivity triggers checkUpdate, and scheduleRecheck repeats the work every 10 minutes. A
 * newer bundle reaches handleUpdate. It keeps the bundle in pendingConfig while the user is on one
 * of the pages in pageIds, and otherwise shows the update dialog on the main thread.
 * pendingConfig, disposable and updateTask are shared by the recheck timer, the 30-second retry
 * and the dialog actions.
 */
package com.didiglobal.express.driver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.installer.InstallCallback;
import com.didi.mait.sdk.utils.BundleUtil;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.common.AccountManager;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.framework.AbstractApplicationLifecycleListener;
import com.didiglobal.express.driver.framework.ApplicationContext;
import com.didiglobal.express.driver.framework.ApplicationLifecycleListener;
import com.didiglobal.express.driver.hummer.export.ExpressContext;
import com.didiglobal.express.driver.hummer.mait.MaitInstallCallBackAdapter;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.MainActivity;
import com.didiglobal.express.driver.ui.VisitorActivity;
import com.didiglobal.express.driver.ui.support.ActivityMaintenance;
import com.didiglobal.express.driver.ui.widget.BottomDialog;
import com.didiglobal.express.driver.utils.ExitAppUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Hummer 初始化
 */
@ServiceProvider(ApplicationLifecycleListener.class)
public class HummerApplication extends AbstractApplicationLifecycleListener {
    /**
     * Passed with the fixed key to Mait.x and Mait.p as the local version.
     */
    public static final String VERSION = "3.1.29";
    public static final String TAG = "HummerApplication";
    /**
     * Pages during which an update is held back instead of shown, matched by equality against
     * ExpressContext.getCurrentPageID().
     */
    public String[] pageIds = new String[]{"OrderAcceptPage.js", "ExpressAcceptPage.js"};
    /**
     * Update waiting to be shown. handleUpdate sets it when it defers, each 10-minute recheck tick
     * handles it again, and cancelPendingUpdate or a successful apply clears it.
     */
    public BundleConfig pendingConfig;
    /**
     * Subscription of the 10-minute recheck interval; disposing it in cancelPendingUpdate ends the
     * periodic checks.
     */
    public Disposable disposable;
    /**
     * True while the periodic retry is scheduled; cleared when it is disposed, so at most one runs
     * at a time.
     */
    public boolean updateScheduled = false;
    /**
     * Handle for the 30-second mandatory retry; handleUpdate disposes it and clears
     * updateScheduled as soon as the user is off the listed pages.
     */
    private Disposable updateTask;

    /**
     * Asks Mait for a bundle config and app info for env. When BundleUtil.b(config version, app
     * version) is positive, it starts an install whose callback passes the bundle to handleUpdate.
     * Every check with both values non-null is tracked, with isUpdate 1 only when an install was
     * started. A null config or app info ends the check without tracking.
     */
    public final void checkUpdate(int env, Context context) {
        final int environment = env;
        Mait.x("874586", VERSION, env, 1, bundleConfig -> {
            if (bundleConfig != null) {
                Mait.c("874586", appInfo -> {
                    if (appInfo != null) {
                        int compareRet = BundleUtil.b(bundleConfig.version, appInfo.version);
                        int isUpdate = 0;
                        if (compareRet > 0) {
                            Mait.ExtConfig extConfig = new Mait.ExtConfig.Builder()
                                    .q(0)
                                    .n((event, params) -> LogService.getInstance().infoWithTag(TAG, event + " params: " + String.valueOf(params)))
                                    .p(new MaitInstallCallBackAdapter(new InstallCallback() {
                                        @Override
                                        public void a(int mode, BundleConfig bundleConfig) {
                                            // Only mode 0 goes on to handleUpdate; the download is
                                            // tracked for any non-null config, with 1 for mode 0
                                            // and 0 otherwise.
                                            if (mode == 0) {
                                                handleUpdate(bundleConfig);
                                            }
                                            if (bundleConfig != null) {
                                                TraceHelper.trackHummerDownload(bundleConfig.version, bundleConfig.isMandatory, mode == 0 ? 1 : 0);
                                            }
                                        }

                                        @Override
                                        public void b(int mode, BundleConfig bundleConfig) {
                                        }
                                    }))
                                    .m(environment)
                                    .j();
                            installBundle(extConfig, context);
                            isUpdate = 1;
                        }
                        TraceHelper.trackHummerCheck(appInfo.version, bundleConfig.version, bundleConfig.isMandatory, isUpdate);
                    }
                });
            }
        });
    }

    /**
     * Delays the first update check until activityClass is resumed. The listener unregisters
     * itself on the first match, so later resumes do nothing, and the check itself waits until the
     * main looper is idle.
     */
    public final void scheduleWhenActivityResumed(int env, Context context, final Class<?> activityClass) {
        final int environment = env;
        appContext.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (activity.getClass().equals(activityClass)) {
                    // Posting to the main thread first makes Looper.myQueue() the main queue;
                    // returning false removes the idle handler after one run. The check is skipped
                    // while isVisitorShowPrivacy() is true.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> Looper.myQueue().addIdleHandler(() -> {
                        if (!AccountManager.INSTANCE.isVisitorShowPrivacy()) {
                            checkUpdate(environment, context);
                        }
                        return false;
                    }));
                    appContext.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * Installs the bundles at startup with environment 1. Only the b callback acts: for mode 0 or
     * -101 it arms the first-resume check on MainActivity when logged in or VisitorActivity
     * otherwise, and starts the 10-minute recheck.
     */
    public final void initBundle(Context context) {
        Mait.ExtConfig extConfig = new Mait.ExtConfig.Builder()
                .q(1)
                .l(() -> false)
                .n((event, params) -> LogService.getInstance().infoWithTag(TAG, event + " params: " + params.toString()))
                .p(new MaitInstallCallBackAdapter(new InstallCallback() {
                    @Override
                    public void a(int mode, BundleConfig bundleConfig) {

                    }

                    @Override
                    public void b(int mode, BundleConfig bundleConfig) {
                        if (mode == 0 || mode == -101) {
                            if (LoginService.getInstance().isLogin()) {
                                scheduleWhenActivityResumed(1, context, MainActivity.class);
                            } else {
                                scheduleWhenActivityResumed(1, context, VisitorActivity.class);
                            }
                            scheduleRecheck(1, context);
                        }

                    }
                }))
                .m(1)
                .j();
        installBundle(extConfig, context);
    }

    @Override
    public void onCreate(ApplicationContext context) {
        super.onCreate(context);
        initBundle(context.getApplication());
    }

    /**
     * Uses the application from appContext and the "JsBundles" name; the extConfig decides which
     * callbacks get the result.
     */
    public final void installBundle(Mait.ExtConfig extConfig, Context context) {
        Mait.p(appContext.getApplication(), "874586", VERSION, "JsBundles", extConfig);
    }

    /**
     * True when the current page ID equals one of pageIds; a null current ID matches none, because
     * equals is called on the list entries.
     */
    public final boolean isInUpdatePage() {
        String cPageId = ExpressContext.getCurrentPageID();
        for (String pageId : pageIds) {
            if (pageId.equals(cPageId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every 10 minutes, handles pendingConfig again if one is waiting, otherwise runs a fresh
     * checkUpdate. Observable.interval runs on RxJava's computation scheduler and keeps ticking
     * until disposable is disposed; errors are ignored.
     */
    public final void scheduleRecheck(int env, Context context) {
        final int environment = env;
        Observable.interval(10, TimeUnit.MINUTES).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Stored so cancelPendingUpdate can stop the interval.
                disposable = d;
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                BundleConfig config = pendingConfig;
                if (config != null) {
                    handleUpdate(config);
                } else {
                    checkUpdate(environment, context);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 带定时器的热更新， 在指定 config 没有更新前，每隔 30s 尝试更新一次
     */
    public final void handleUpdate(BundleConfig bundleConfig) {
        // On a listed page the update is only remembered; a mandatory one also starts a 30-second
        // retry that calls this method again with the same config. Example: mandatory config while
        // on ExpressAcceptPage.js sets pendingConfig and schedules the retry; at a later tick with
        // the user elsewhere, the retry is disposed and the dialog shown.
        if (isInUpdatePage()) {
            this.pendingConfig = bundleConfig;
            boolean isMandatory = bundleConfig.isNeedMandatoryUpgrade();
            LogService.getInstance().infoWithTag(TAG, "update hm isMandatory = " + isMandatory);
            // updateScheduled stops retries from stacking, since each retry tick re-enters this
            // branch while the user stays on the page.
            if (isMandatory && !this.updateScheduled) {
                updateTask = AndroidSchedulers.mainThread().schedulePeriodicallyDirect(() -> handleUpdate(bundleConfig), 30, 30, TimeUnit.SECONDS);
                this.updateScheduled = true;
            }
        } else {
            // Stops the retry first so the timer cannot call handleUpdate again and show the
            // dialog a second time.
            if (updateTask != null) {
                updateTask.dispose();
                updateTask = null;
                this.updateScheduled = false;
            }
            // scheduleDirect moves the dialog to the main thread, as this can run on the recheck
            // interval's thread.
            AndroidSchedulers.mainThread().scheduleDirect(() -> showUpdateDialog(bundleConfig));
        }
    }

    /**
     * A mandatory update gets a non-cancelable bottom dialog on the top activity, whose only
     * button applies the bundle. A non-mandatory update shows nothing and goes straight to
     * cancelPendingUpdate, which also stops the recheck timer.
     */
    public final void showUpdateDialog(BundleConfig bundleConfig) {
        // TextUtils.isEmpty covers both null and empty descriptions, falling back to the
        // mait_update_content_backup string.
        String description = TextUtils.isEmpty(bundleConfig.description) ?
                appContext.getApplication().getString(R.string.mait_update_content_backup) : bundleConfig.description;
        boolean isMandatory = bundleConfig.isNeedMandatoryUpgrade(); //新版本强制升级
        LogService.getInstance().infoWithTag("Mait", "hummer 热更新成功, 配置数据 " + bundleConfig);
        if (isMandatory) {
            // The top activity must be a FragmentActivity, since it is cast to reach the fragment
            // manager for the dialog.
            Context context = ActivityUtils.getTopActivity();
            BottomDialog dialog = new BottomDialog();
            dialog.setTitle(context.getString(R.string.new_version_ready));
            // Adds a note that a manual restart is needed to use the new features.
            dialog.setContent(description + "\n\n体验新功能需要手动重启 App");
            dialog.setCancelable(false);
            dialog.setPositiveButton(appContext.getApplication().getString(R.string.experience_right_now), v -> applyBundleUpdate(bundleConfig));
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), null);
        } else {
            cancelPendingUpdate();
        }
    }

    /**
     * Asks Mait.a for app info. Only when its version equals the config's version does it track
     * the choice, clear pendingConfig, finish all activities and exit the process; a mismatch
     * changes nothing.
     */
    public final void applyBundleUpdate(BundleConfig bundleConfig) {
        Mait.a("874586", appInfo -> {
            LogService.getInstance().infoWithTag("Mait", "apply = " + appInfo);
            if (appInfo.version.equals(bundleConfig.version)) {
                // Apply 成功时添加 埋点，重启
                TraceHelper.trackHummerUpdateChoice(true);
                pendingConfig = null;
                ActivityMaintenance.getInstance().finishAll();
                ExitAppUtil.INSTANCE.exitProcess();
            }
        });
    }

    /**
     * Clears pendingConfig, stops the 10-minute recheck if it was started and records that the
     * update was not taken.
     */
    public final void cancelPendingUpdate() {
        pendingConfig = null;
        if (disposable != null) {
            disposable.dispose();
        }
        TraceHelper.trackHummerUpdateChoice(false);
    }
}
