/*
 * Hosts a Hummer page and adds app-specific setup around the base activity. onCreate records a
 * start time, then posts environment injection and page loading to the decor view so they run
 * after onCreate returns. initView first runs applyForceFullScreen, which may add FULLSCREEN_KEY
 * to U.params when U.id appears in the stored forceFullScreen list. That key selects a layout with
 * a configurable toolbar, and closeSpecialPages then finishes other instances of a named page.
 * loadPage starts a blank-screen monitor, and in dev mode a label overlay, while the first
 * onResume records elapsed page time. Permission results, saved camera state and BackToHome events
 * are also handled here.
 */
package com.didiglobal.express.driver.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.blank.monitor.BlankMonitor;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.hummer.HummerActivity;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.devtools.DevToolsConfig;
import com.didi.hummer.module.Memory;
import com.didi.hummer.module.Storage;
import com.didi.hummer.render.utility.DPUtil;
import com.didi.hummer.utils.AppUtils;
import com.didi.hummer.utils.BarUtils;
import com.didi.hummer.utils.ScreenUtils;
import com.didi.ph.foundation.impl.utils.GsonUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.mas.sdk.quality.report.collector.MemoryCollector;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.audiorecord.IPermissionPage;
import com.didiglobal.express.driver.baidumap.util.BackToHome;
import com.didiglobal.express.driver.blankscreen.FreightBlankMonitorManager;
import com.didiglobal.express.driver.dokit.DevModeKit;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.hummer.HummerLoader;
import com.didiglobal.express.driver.hummer.debug.DebugParameterInjector;
import com.didiglobal.express.driver.hummer.export.ExPhoto;
import com.didiglobal.express.driver.hummer.export.HummerLifecycleExport;
import com.didiglobal.express.driver.hummer.support.ParamCloseSpecialPage;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.support.ActivityMaintenance;
import com.didiglobal.express.driver.ui.support.HummerRegisterHelper;
import com.didiglobal.express.driver.utils.JsonUtils;
import com.didiglobal.express.driver.utils.ListUtil;
import com.didiglobal.express.driver.utils.PageRecorder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class CustomHummerActivity extends HummerActivity implements IPermissionPage {

    public static final String TAG = "CustomHummerActivity";
    /**
     * Written under CAMERA_STATE_KEY when state is saved while ExPhoto.isOpenCamara is true, and
     * checked on restore.
     */
    public static final int CAMERA_STATE_OPEN = 1; //打开相机
    public static final String CAMERA_STATE_KEY = "camaraState";
    /**
     * Presence of this key in U.params, whatever its value, selects the no-fit-system layout with
     * the toolbar.
     */
    public static final String FULLSCREEN_KEY = "fullscreen";//左上角返回键+标题   真全面全面屏
    /**
     * Taken before super.onCreate; recordPageTime measures from here.
     */
    public long startTime;
    public DevInfoView devInfoView;
    public EasyPermissions.PermissionCallbacks permissionCallbacks;
    /**
     * Ensures page time is scheduled only on the first resume.
     */
    public boolean firstResumeDone;
    public static final String DYNAMIC_FROM_NOTIFICATION = "dynamic_from_notification"; //来自通知栏

    public BlankMonitor blankMonitor;

    /**
     * Flags are added in array order, and a null array adds none; the page model goes under
     * "PAGE_MODEL".
     */
    public static Intent createIntent(Context ctx, NavPage pageModel, int[] flags) {
        Intent intent = new Intent();
        intent.setClass(ctx, CustomHummerActivity.class);
        if (flags != null) {
            for (int i = 0; i < flags.length; i++) {
                intent.addFlags(flags[i]);
            }
        }
        intent.putExtra("PAGE_MODEL", pageModel);
        return intent;
    }

    @Override
    public NavPage D0() {
        return super.D0();
    }

    @Override
    public void F0() {
    }

    @Override
    public DevToolsConfig getDevToolsConfig() {
        return new DevToolsConfig.Builder().c(DebugParameterInjector.createInjector()).b();
    }

    @Override
    public void initHummerRegister(HummerContext context) {
        HummerRegisterHelper.registerAll(context);
        HummerLifecycleExport.hummerLifecycleLog(context, D0());
    }

    @Override
    public void initView() {
        // Must run first: it may add FULLSCREEN_KEY to U.params, which the branch below checks.
        applyForceFullScreen();
        if (U != null) {
            Map<String, Object> pageParams = U.params;
            if (pageParams != null && pageParams.containsKey(FULLSCREEN_KEY)) {
                setContentView(R.layout.activity_hummer_nofitsystem);
                V = findViewById(R.id.hummer_container);
                RelativeLayout layout = findViewById(R.id.tool_bar);
                setupToolBar(layout, U.params);
            } else {
                super.initView();
            }
        } else {
            super.initView();
        }

        // Runs after either layout has been set.
        closeSpecialPages();
    }

    /**
     * 根据参数，决定是否全面屏显示
     */
    public final void applyForceFullScreen() {
        try {
            String namespace = getNamespace();
            Object memoryValue = Memory.get(namespace, "forceFullScreen");
            Object forceFullScreenList = memoryValue;
            if (!(forceFullScreenList instanceof List) || ListUtil.isEmpty((List) forceFullScreenList)) {
                String listStr = Storage.get(namespace, "forceFullScreen").toString();
                forceFullScreenList = GsonUtil.fromJson(listStr, List.class);
            }
            if ((forceFullScreenList instanceof List) && !ListUtil.isEmpty((List) forceFullScreenList) && ((List) forceFullScreenList).contains(U.id)) {
                if (U.params == null) {
                    U.params = new HashMap<>();
                }
                U.params.put(FULLSCREEN_KEY, true);
            }
            // Logs only the Memory value, not the Storage fallback.
            LogService.getInstance().info(TAG, JsonUtils.toJson(memoryValue));
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    public final void closeSpecialPages() {
        // The feature is skipped only when the toggle exists and disallows it; a missing toggle
        // lets it proceed.
        IToggle iToggle = Apollo.getToggle("freight_close_special_page");
        if (iToggle != null && !iToggle.allow()) {
            return;
        }

        if (U == null || U.params == null || !U.params.containsKey("closeSpecialPage")) {
            //不关闭指定页面
            return;
        }

        List<Activity> allActivities = ActivityMaintenance.getInstance().getActivityList();

        if (allActivities == null) {
            return;
        }

        try {
            List<Activity> activityList = new ArrayList<>();


            Object closePageParam = U.params.get("closeSpecialPage");
            ParamCloseSpecialPage param = null;
            // Only a String value is parsed; any other type leaves param null and nothing closes.
            if (closePageParam instanceof String) {
                param = GsonUtil.fromJson(closePageParam.toString(), ParamCloseSpecialPage.class);
            }

            if (param == null || TextUtils.isEmpty(param.pageID)) {
                return;
            }

            for (Activity activity : allActivities) {
                if (activity instanceof CustomHummerActivity) {
                    CustomHummerActivity hummerActivity = (CustomHummerActivity) activity;
                    // count 0 means no limit, otherwise at most count pages close, in list order,
                    // and this page is never included. Example: count 2 with three matches closes
                    // the first two.
                    if (activity != this && param.pageID.equals(hummerActivity.D0().id) &&
                            (activityList.size() < param.count || param.count == 0)) {
                        //指定的页面
                        activityList.add(activity);
                    }
                }
            }

            ActivityMaintenance.getInstance().finishActivities(activityList);
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    /**
     * Example: navbar {"show":true,"title":"Orders"} shows the toolbar with that title and a back
     * button that finishes the page. A missing key, show false or a parse error hides it, while a
     * null parse returns and leaves visibility untouched.
     */
    public final void setupToolBar(RelativeLayout toolbar, Map<String, Object> pageParams) {
        try {
            if (pageParams.containsKey("navbar")) {
                String navBarStr = String.valueOf(pageParams.get("navbar"));
                NavBar navBar = new Gson().fromJson(navBarStr, NavBar.class);

                if (navBar == null) {
                    return;
                }

                if (navBar.show) {
                    String title = navBar.title;
                    if (!TextUtils.isEmpty(title)) {
                        TextView textView = toolbar.findViewById(R.id.title);
                        textView.setText(title);
                    }

                    View backBtn = toolbar.findViewById(R.id.iv_back);
                    backBtn.setOnClickListener(v -> finish());

                    toolbar.setVisibility(View.VISIBLE);
                    return;
                }
            }

            toolbar.setVisibility(View.GONE);
        } catch (Exception e) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Keep
    public static class NavBar {
        boolean show;
        String title;
    }

    @Override
    public void setPermissionCallbacks(EasyPermissions.PermissionCallbacks callbacks) {
        this.permissionCallbacks = callbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notification trace is sent before the base class sets up.
        if (getIntent().getBooleanExtra(DYNAMIC_FROM_NOTIFICATION, false)) {
            TraceHelper.trackEndOutsidePush(1, -1, "");
        }
        startTime = SystemClock.elapsedRealtime();
        super.onCreate(savedInstanceState);
        final int statusBarColor = getResources().getColor(R.color.white);
        StatusBarLightingCompat.setStatusBarColor(this, true, statusBarColor);
        EventService.registerIfAbsent(this);
        // A recreated instance is finished instead of restored; EventService registration above
        // still happens, so onDestroy's unregister matches it.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // Posting defers env injection and loading until after onCreate returns; injection goes
        // first so Hummer.env is set before the bundle loads.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                injectEnvInfo();
                loadPage();
            }
        });

    }

    /**
     * 透传
     */
    public final void injectEnvInfo() {
        // The whole injection is skipped when W is null. Pixel sizes are converted with DPUtil.c;
        // safeAreaBottom is fixed at 0, availableWidth equals deviceWidth, and containerHeight
        // equals availableHeight.
        if (W != null) {
            HummerContext hmContext = W.j();
            Map<String, Object> statusBarMap = new LinkedHashMap<>();
            int statusBarHeightPx = BarUtils.c(this);
            int deviceWidthPx = ScreenUtils.b(this);
            int deviceHeightPx = ScreenUtils.a(this);
            // Read from the blankj ScreenUtils, separate from the Hummer ScreenUtils used for
            // deviceHeight.
            int realDeviceHeightPx = com.blankj.utilcode.util.ScreenUtils.getScreenHeight();

            int availableHeightPx = V.getHeight();
            int statusBarHeight = (int) DPUtil.c(this, statusBarHeightPx);
            int deviceWidth = (int) DPUtil.c(this, deviceWidthPx);
            int deviceHeight = (int) DPUtil.c(this, deviceHeightPx);
            int realDeviceHeight = (int) DPUtil.c(this, realDeviceHeightPx);
            int availableHeight = (int) DPUtil.c(this, availableHeightPx);
            int availableWidth = (int) DPUtil.c(this, deviceWidthPx);

            statusBarMap.put("platform", "Android");
            statusBarMap.put("osVersion", Build.VERSION.RELEASE);
            statusBarMap.put("appName", AppUtils.a(this));
            statusBarMap.put("appVersion", AppUtils.c(this));
            statusBarMap.put("statusBarHeight", statusBarHeight);
            statusBarMap.put("safeAreaBottom", 0);
            statusBarMap.put("deviceWidth", deviceWidth);
            statusBarMap.put("deviceHeight", deviceHeight);
            statusBarMap.put("realDeviceHeight", realDeviceHeight);
            statusBarMap.put("availableWidth", availableWidth);
            statusBarMap.put("availableHeight", availableHeight);
            statusBarMap.put("containerHeight", availableHeight);
            statusBarMap.put("scale", ScreenUtils.c(this));
            // The map is serialized with HMGsonUtil.g and formatted into a Hummer.env assignment
            // string.
            hmContext.f(String.format("Hummer.env = %s", HMGsonUtil.g(statusBarMap)));
        }

    }

    public void loadPage() {
        // With no URL, a blank page is reported and neither the load nor the monitor starts.
        if (U == null || TextUtils.isEmpty(U.url)) {
            TraceHelper.trackPageBlank();
            return;
        }
        HummerLoader.loadModuleBundle(U, W);
        // Kept so onDestroy can stop the monitor.
        blankMonitor = FreightBlankMonitorManager.INSTANCE.startBlankCheck(U.url, getWindow().getDecorView());

        if (DevModeKit.IS_DEV_MODE) {
            try {
                View view = getWindow().getDecorView();
                // The overlay can only be added to a ViewGroup root.
                if (!(view instanceof ViewGroup)) {
                    return;
                }
                ViewGroup rootViewGroup = (ViewGroup) view;
                devInfoView = DevInfoView.create(this);
                rootViewGroup.addView(devInfoView);
                devInfoView.setVisibility(View.VISIBLE);
                // Offset by the status bar height so the label sits below it.
                devInfoView.setY(com.didiglobal.express.driver.utils.ScreenUtils.getStatusBarHeight(this));
                devInfoView.setText(buildPageKey(U.id));
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }

    }

    @NonNull
    public final String buildPageKey(String pageId) {
        // 远程，本地， 自定义
        String[] preName = {"远程", "本地", "自定义"};
        StringBuilder result = new StringBuilder("HM");
        int index = Env.getDefaultHummerConfig();
        if (index >= 0 && index <= 2) {
            result.append(preName[index]);
        } else {
            // 未知情况
            result.append(preName[2]);
        }
        result.append(pageId);
        return result.toString();
    }

    public final void scheduleRecordPageTime() {
        // Posted so the time is taken on a later main-thread turn, after the first resume's
        // current work.
        getWindow().getDecorView().post(CustomHummerActivity.this::recordPageTime);
    }

    public void recordPageTime() {
        long nowTime = SystemClock.elapsedRealtime();
        PageRecorder.INSTANCE.tracePage(U, nowTime - startTime);
    }

    @Override
    public void onPageRenderSucceed(HummerContext hmContext, JSValue result) {
        // A String returned by the page's getStatusColor, such as "#FFFFFF", is parsed and
        // applied; other results are ignored.
        if (hmContext != null && hmContext.o() != null) {
            Object color = hmContext.o().callFunction("getStatusColor");
            if (color instanceof String) {
                StatusBarLightingCompat.setStatusBarColor(this, true, Color.parseColor((String) color));
            }
        }
    }

    @Override
    public void onPageRenderFailed(@NonNull Exception e) {
        super.onPageRenderFailed(e);
        LogService.getInstance().error(TAG, "url:" + U.url + ":" + e.getMessage());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogService.getInstance().info(TAG, ".onSaveInstanceState");
        // Lets the restore path report that the camera was open when state was saved.
        if (ExPhoto.isOpenCamara) {
            outState.putInt(CAMERA_STATE_KEY, CAMERA_STATE_OPEN);
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogService.getInstance().info(TAG, ".onRestoreInstanceState");
        // -1 is used when the key is absent, so no report is made.
        int state = savedInstanceState.getInt(CAMERA_STATE_KEY, -1);
        if (state == CAMERA_STATE_OPEN) {
            // Reports the restore together with current used and free memory.
            TraceHelper.trackUseCameraCaptureFailed("used=" + MemoryCollector.getUsedMemory() + ",free=" + MemoryCollector.getFreeMemory(), "restored with camera open");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResumeDone) {
            scheduleRecordPageTime();
            firstResumeDone = true;
        }
        // keep_on defaults to true; it is checked on every resume, so a changed setting applies on
        // return to the page.
        if (SpService.getInstance().global().getBoolean("keep_on", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances registerIfAbsent in onCreate.
        EventService.unregisterIfRegistered(this);
        if (blankMonitor != null) {
            blankMonitor.stop();
        }
        if (devInfoView != null) {
            devInfoView = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results reach EasyPermissions only after setPermissionCallbacks has been called.
        if (permissionCallbacks != null) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallbacks);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BackToHome backToHome) {
        finish();
    }

    /**
     * Returns false for every permission.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permissions) {
        return false;
    }

    /**
     * Returns true as soon as any permission has no rationale flag; it returns false only if all
     * do, or the list is empty. Example: CAMERA without a rationale flag and RECORD_AUDIO with one
     * gives true.
     */
    @Override
    public boolean arePermissionsGranted(@NonNull List<String> permissions) {
        for (String permission : permissions) {
            boolean shouldShowTip = super.shouldShowRequestPermissionRationale(permission);
            if (!shouldShowTip) {
                return true;
            }
        }
        return false;
    }

}
