/*
 * Exposes native device, permission, order, driver-state and UI functions to Hummer JavaScript
 * pages as static bridge methods under one component name. Each JS call lands in one method, which
 * either returns a value at once or answers later through a JSCallback. The permission flows share
 * one result code scheme: 0 granted, 1 denied, 2 denied although the hosting IPermissionPage
 * reports the permissions granted. Static fields carry state across calls and pages: the guide
 * dialog helper, and a floating-window prompt counter that is mirrored in shared preferences under
 * COUNT_KEY. Navigation start is a chain: launchNavi checks background location, then
 * checkFloatingWin checks overlay permission, and only then does gotoNavi route to the native
 * navigation page.
 */
package com.didiglobal.express.driver.hummer.export;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.hummer.HummerSDK;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummer.render.utility.DPUtil;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.AppInfo;
import com.didi.security.crypt.CryptManager;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.common.utils.CommonUtil;
import com.didichuxing.tracklib.SecurityTracker;
import com.didiglobal.express.driver.BaseApplication;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.audiorecord.IPermissionPage;
import com.didiglobal.express.driver.audiorecord.RecordInspector;
import com.didiglobal.express.driver.bean.MerchantMatchInfo;
import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.bean.ShareActionModel;
import com.didiglobal.express.driver.bean.WxSceneParamInstance;
import com.didiglobal.express.driver.db.entity.InfoEntity;
import com.didiglobal.express.driver.db.entity.Message;
import com.didiglobal.express.driver.didipay.DiDiUniPayManager;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.ApiLoginProcessEvent;
import com.didiglobal.express.driver.event.NotifyCheckEvent;
import com.didiglobal.express.driver.event.NotifyWebEvent;
import com.didiglobal.express.driver.floatingwindow.WindowAlertManager;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.http.response.DriverBasicInfoResponse;
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge;
import com.didiglobal.express.driver.interceptjumpapp.ThirdPartyJumpInterceptor;
import com.didiglobal.express.driver.launch.InitBaiduAndNavi;
import com.didiglobal.express.driver.manager.BackLocationManager;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.manager.DriverStateManager;
import com.didiglobal.express.driver.manager.InfoManager;
import com.didiglobal.express.driver.manager.LawUrlConfigure;
import com.didiglobal.express.driver.manager.OrderManager;
import com.didiglobal.express.driver.manager.QualityCheckManager;
import com.didiglobal.express.driver.manager.RealOrderManager;
import com.didiglobal.express.driver.msg.recv.OrderInfosMsg;
import com.didiglobal.express.driver.networkstate.NetworkStateManager;
import com.didiglobal.express.driver.quark.blame.CommonBlameTracker;
import com.didiglobal.express.driver.quark.blame.NaviBlameTracker;
import com.didiglobal.express.driver.quark.blame.OrderBlameTracker;
import com.didiglobal.express.driver.service.BatteryOptimizationHelper;
import com.didiglobal.express.driver.service.FloatingButtonService;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.CustomHummerActivity;
import com.didiglobal.express.driver.ui.CustomHummerFragment;
import com.didiglobal.express.driver.ui.H5QrScannerActivity;
import com.didiglobal.express.driver.ui.MainActivity;
import com.didiglobal.express.driver.ui.VisitorActivity;
import com.didiglobal.express.driver.ui.hmview.HummerViewManager;
import com.didiglobal.express.driver.ui.info.InfoUIController;
import com.didiglobal.express.driver.ui.listenorderdetect.DispatchManager;
import com.didiglobal.express.driver.ui.widget.settingGuide.GuideDialogHelper;
import com.didiglobal.express.driver.ui.widget.timepicker.FrTimePickerConfig;
import com.didiglobal.express.driver.ui.widget.timepicker.FrTimePickerUtil;
import com.didiglobal.express.driver.util.AppUtil;
import com.didiglobal.express.driver.util.DeviceUtil;
import com.didiglobal.express.driver.utils.BitmapUtils;
import com.didiglobal.express.driver.utils.BottomNavigationBarUtils;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.didiglobal.express.driver.utils.DialogUtils;
import com.didiglobal.express.driver.utils.ExitAppUtil;
import com.didiglobal.express.driver.utils.FileUtil;
import com.didiglobal.express.driver.utils.ImageUtils;
import com.didiglobal.express.driver.utils.LocationUtils;
import com.didiglobal.express.driver.utils.NotificationUtils;
import com.didiglobal.express.driver.utils.PermissionUtils;
import com.didiglobal.express.driver.utils.PrivacyDialogUtils;
import com.didiglobal.express.driver.utils.ScreenUtils;
import com.didiglobal.express.driver.utils.ToastUtils;
import com.didiglobal.express.driver.utils.UIUtils;
import com.didiglobal.express.driver.utils.UpgradeSDKUtil;
import com.didiglobal.express.driver.v2.main.EDMainActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xyzlf.share.library.bean.ShareEntity;
import com.xyzlf.share.library.util.ManifestUtil;
import com.xyzlf.share.library.util.ShareUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Every bridge method is static, so no instance state exists; the static fields below are shared
 * by every Hummer page in the process that calls this component.
 */
@Component("ExpressContext")
public class ExpressContext {

    /**
     * Log tag used by the LogService calls throughout the class.
     */
    private static final String TAG = "ExpressContext";
    /**
     * Preference key that setIdleTimerDisabled writes with the last keep-screen-on flag requested
     * from JS, before the window flag is changed.
     */
    public static final String IS_KEEP_ON = "keep_on";
    public static final String KEY_SHOW_MARKET = "market_guide";
    /**
     * Preference key that isAppInForeground only reads here; when nothing has written it, the read
     * falls back to false.
     */
    private static final String IS_APP_IN_FOREGROUND = "Is_App_In_Foreground";
    /**
     * Preference key that needShowPointForModelSettings only reads; while it is absent the default
     * false lets the red point show.
     */
    private static final String KEY_MODEL_SETTINGS_VIEWED = "ModelSettingsViewed";
    /**
     * Set by showNewFeatureGuideDialog on each call and released by dismissNewFeatureGuideDialog;
     * it stays null until the first show, so a dismiss before any show does nothing.
     */
    private static GuideDialogHelper guideDialogHelper;

    /**
     * Coarse and fine location together; checkLocationPermission requests exactly this array, and
     * onLocationReqGranted starts location only when its granted list matches both entries.
     */
    static String[] locationPermission = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * In-memory copy of the prompt counter; its starting value 0 is also the fallback when
     * COUNT_KEY has never been stored, and the stored value wins on every read.
     */
    static int shownFloatingDialogCount = 0;
    /**
     * With dialogShowlimitCount 1 and toastShowlimitCount 3, startFloatingButtonService shows the
     * dialog at stored count 0, a toast at counts 1, 2 and 3, and nothing from count 4 on.
     */
    static int dialogShowlimitCount = 1;
    static int toastShowlimitCount = 3;
    /**
     * Preference key under which the counter persists, so the dialog and toast limits hold across
     * app restarts.
     */
    static String COUNT_KEY = "com.didiglobal.express.driver." + "shownFloatingDialogCount";

    /**
     * Each call builds a fresh HummerViewManager around the page context; the true flag selects
     * the full-screen variant that removeHummerFullScreenView also passes.
     */
    @JsMethod("addHummerFullScreenView")
    public static void addHummerFullScreenView(final HummerContext context, HMBase containerView, Map<String,Object> params) {
        new HummerViewManager(context).addHummerView(containerView,params,true);
    }

    @JsMethod("addHummerView")
    public static void addHummerView(final HummerContext context, HMBase containerView, Map<String,Object> params) {
        // Same manager path as the full-screen variant with the flag false, matching the flag used
        // by removeHummerView and hummerViewExists.
        new HummerViewManager(context).addHummerView(containerView,params,false);
    }

    @JsMethod("apnsRequestInAppBackground")
    public static void apnsRequest(HummerContext context, Map<String, Object> aps) {
        // The notification is shown only while BackLocationManager reports the app in the
        // background; in the foreground the call is dropped without any result.
        if (BackLocationManager.getInstance().isBackGround()) {
            NotificationUtils.showPushNotification(context, aps);
        }
    }

    /**
     * jsc 获取项目版本信息
     */
    @JsMethod("bundleInfo")
    public static Map<String, Object> bundleInfo(HummerContext context) {
        // JS reads two keys: "version" carries the value of AppUtil.getDeviceId and "hwid" carries
        // DeviceUtil.getSecureDeviceId.
        Map<String, Object> result = new HashMap<>();
        result.put("version", AppUtil.getDeviceId(context));
        result.put("hwid", DeviceUtil.getSecureDeviceId(context));
        return result;
    }

    /**
     * jsc 发送相关通知出去，让 Web 页面获取
     */
    @JsMethod("callHandler")
    public static void callHandler(final HummerContext context, String name, String id, Map<String, Object> params) {
        // The id argument is stored in the event's url field and params in its param field; the
        // event goes out through EventService and the JS side gets no reply.
        NotifyWebEvent notifyWebEvent = new NotifyWebEvent();
        notifyWebEvent.name = name;
        notifyWebEvent.url = id;
        notifyWebEvent.param = params;
        EventService.postEvent(notifyWebEvent);
    }

    /**
     * jsc 返回当前页面是否可以显示蒙层
     */
    @JsMethod("canShowMaskView")
    public static boolean canShowMaskView(HummerContext context) {
        // Checks run in this order: a visible info card blocks the mask first, then a missing top
        // activity allows it, then another window above the activity blocks it.
        if(InfoUIController.getInstance().hasVisibleInfo()){
            return false;
        }
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return true;
        }

        // A failure while inspecting windows is logged and treated as no overlap, so the method
        // falls through to true.
        try {
            if (WindowAlertManager.hasOtherWindowsAbove(activity)) {
                return false;
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }

        return true;
    }

    /**
     * 准确定位权限判断
     */
    @JsMethod("checkAccuracyLocationPermission")
    public static boolean checkAccuracyLocationPermission(final HummerContext context) {
        // Only fine location is checked here; coarse-only grants make this return false.
        boolean hasFineLocationPermission = DispatchManager.INSTANCE.hasFineLocationPermission(context);

        return hasFineLocationPermission;
    }

    /**
     * jsc 检查相机权限
     */
    @JsMethod("checkCameraPermission")
    public static void checkCameraPermission(final HummerContext context, final JSCallback jsCallback) {
        // The rationale dialog is shown before the request and its button listener is empty; the
        // dialog is closed by dismissDialog in whichever permission callback fires.
        PrivacyDialogUtils.showPrivacyDialog((Activity) context.j(),
                "",
                context.getString(R.string.permission_camera_tip),
                null, null, false, false, new PrivacyDialogUtils.AlertDialogBtnClickListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        });
        String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
        // Result codes: 0 on grant, 2 on denial when the IPermissionPage host still reports the
        // permissions granted, 1 otherwise; every call is null-checked on jsCallback.
        ImageUtils.requestCameraPermission((Activity) context.j(), cameraPermissions, new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                LogService.getInstance().errorWithTag(TAG, "checkCameraPermission onPermissionsGranted");
                PrivacyDialogUtils.dismissDialog();
                if (jsCallback != null) {
                    jsCallback.call(0);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                PrivacyDialogUtils.dismissDialog();
                // When the host is not an IPermissionPage the denied path sends nothing, so JS
                // waits without an answer.
                if (context.j() instanceof IPermissionPage) {
                    if (((IPermissionPage) context.j()).arePermissionsGranted(perms)) {
                        LogService.getInstance().errorWithTag(TAG, "checkCameraPermission onPermissionsDenied 2");
                        if (jsCallback != null) {
                            jsCallback.call(2);
                        }
                    } else {
                        LogService.getInstance().errorWithTag(TAG, "checkCameraPermission onPermissionsDenied 1");
                        if (jsCallback != null) {
                            jsCallback.call(1);
                        }
                    }
                }
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            }

        });
    }

    /**
     * Called only from launchNavi and checkFloatingWinFromContext; navigation starts only when
     * overlay drawing is allowed, otherwise the user is prompted and navigation is not started.
     */
    private static void checkFloatingWin(Context context, String configs) {
        boolean bool = PermissionUtils.canDrawOverlays(context);
        if (bool) {
            gotoNavi(configs);
        } else {
            // Without a top activity no dialog can be shown, so the call is logged and abandoned.
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity == null) {
                LogService.getInstance().infoWithTag(TAG, "======>checkFloatPermission topActivity is null");
                return;
            }
            showFloatingWindowDialog(topActivity);
            // The tracking event is recorded only on the path where the overlay prompt was
            // actually shown.
            TraceHelper.trackOmegaEvent(new Event("freight_no_float_window_sw"));
        }
    }

    /**
     * 检查升级
     */
    @JsMethod("checkForUpdates")
    public static void checkForUpdates(HummerContext context, boolean needAlert, boolean isUserAction) {
        // Triggers the upgrade SDK's immediate check through UpgradeSDKUtil with the page context.
        UpgradeSDKUtil.INSTANCE.initImmediately(context);
    }

    /**
     * jsc 检查定位权限
     */
    @JsMethod("checkLocationPermission")
    public static void checkLocationPermission(final HummerContext context, final JSCallback callback) {
        // The tip varies by platform level: exactly Android 10 (API 29) uses the _10 text,
        // anything newer the _11 text, older versions the default; on API 30 the _11 text is
        // chosen.
        String dialogMsg = context.getString(R.string.permission_location_tip);
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
            dialogMsg = context.getString(R.string.permission_location_tip_10);
        }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            dialogMsg = context.getString(R.string.permission_location_tip_11);
        }
        // Any earlier privacy dialog is closed first so only this simple dialog is visible, and
        // the same text is passed on as the system rationale.
        PrivacyDialogUtils.dismissDialog();
        PrivacyDialogUtils.showSimplePrivacyDialog((Activity) context.j(), dialogMsg);
        checkPermission((Activity) context.j(), callback, dialogMsg, locationPermission);
    }

    /**
     * jsc 查询用户的系统定位开关是否打开
     */
    @JsMethod("checkLocationSwitch")
    public static boolean checkLocationSwitch() {
        // Reports the system location switch through LocationUtils, not the app's permission
        // state.
        return LocationUtils.isLocationEnabled();
    }

    /**
     * Shared requester for location, storage and arbitrary permission sets; on grant it closes the
     * privacy dialog, starts location if both location permissions were granted, calls Apollo.c
     * and answers 0.
     */
    private static void checkPermission(final Activity activity, final JSCallback callback, String rationale, String[] perms) {
        PermissionUtils.requestPermissionsWithRationale(activity, perms, rationale, new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                LogService.getInstance().debugWithTag(TAG, "[checkPermission] onPermissionsGranted");
                PrivacyDialogUtils.dismissDialog();
                // For non-location sets such as storage this call finds no location entries and
                // starts nothing.
                onLocationReqGranted(perms);
                Apollo.c();
                if (callback != null) {
                    callback.call(0);
                }

            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                PrivacyDialogUtils.dismissDialog();
                // Denial answers follow the same 0/1/2 scheme as the camera flow, and nothing is
                // sent when the activity is not an IPermissionPage.
                if (activity instanceof IPermissionPage) {
                    if (((IPermissionPage) activity).arePermissionsGranted(perms)) {
                        LogService.getInstance().debugWithTag(TAG, "checkPermission onPermissionsDenied 2");
                        if (callback != null) {
                            callback.call(2);
                        }
                    } else {
                        LogService.getInstance().debugWithTag(TAG, "checkPermission onPermissionsDenied 1");
                        if (callback != null) {
                            callback.call(1);
                        }
                    }
                }
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            }
        });
    }

    /**
     * jsc 检查定位权限，未授权时发起申请
     */
    @JsMethod("checkProcessPermission")
    public static void checkProcessPermission(final HummerContext context, final JSCallback callback) {
        // A request is made only when at least one location permission is missing; when both are
        // already held the callback is never called, so JS must not wait for it.
        String[] perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if ((!PermissionUtils.hasPermissions(context.j(), perms))) {
            checkPermission((Activity) context.j(), callback, "", perms);
        }
    }

    /**
     * jsc 录音权限检查
     */
    @JsMethod("checkRecordPermission")
    public static void checkRecordPermission(final HummerContext context, final JSCallback jsCallback) {
        // An earlier privacy dialog is closed before the audio tip is shown, unlike the camera
        // flow, and this dialog passes true for the first flag where the camera one passes false.
        PrivacyDialogUtils.dismissDialog();
        PrivacyDialogUtils.showPrivacyDialog((Activity) context.j(),
                "",
                context.getString(R.string.permission_audio_tip),
                null, null, true, false, new PrivacyDialogUtils.AlertDialogBtnClickListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
        // RecordInspector performs the request; jsCallback is called without a null check in both
        // branches, so JS must always pass one.
        RecordInspector.getInstance().checkRecordPermission((Activity) context.j(), new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                PrivacyDialogUtils.dismissDialog();
                jsCallback.call(0);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                PrivacyDialogUtils.dismissDialog();
                // A denied result on a host that is not an IPermissionPage produces no callback.
                if (context.j() instanceof IPermissionPage) {
                    if (((IPermissionPage) context.j()).arePermissionsGranted(perms)) {
                        jsCallback.call(2);
                    } else {
                        jsCallback.call(1);
                    }
                }

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            }

        });
    }

    /**
     * 读写sd卡权限检查
     */
    @JsMethod("checkStoragePermission")
    public static void checkStoragePermission(final HummerContext context, final JSCallback callback) {
        // The same tip string serves as the dialog text and as the system rationale for the
        // request below.
        String tip = context.getString(R.string.permission_read_tip);
        PrivacyDialogUtils.showPrivacyDialog((Activity) context.j(),
                "",
                tip,
                null, null, false, false, new PrivacyDialogUtils.AlertDialogBtnClickListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
        // The permission set comes from FileUtil.getMediaPermissions and goes through the shared
        // checkPermission, so it follows the same 0/1/2 answers.
        String[] perms = FileUtil.getMediaPermissions();
        checkPermission((Activity) context.j(), callback, tip, perms);
    }

    /**
     * jsc 申请指定的系统权限，如存储、相册等
     */
    @JsMethod("checkPermission")
    public static void checkSystemPermission(final HummerContext context, final JSCallback callback, String[] perms) {
        // Requests run only when the page context is an Activity, with an empty rationale; from
        // any other context nothing happens and the callback is never called.
        Context c = context.j();
        if (c instanceof Activity) {
            checkPermission((Activity) c, callback, "", perms);
        }
    }

    /**
     * jsc 清空当前订单
     */
    @JsMethod("cleanOrder")
    public static void cleanOrder() {
        // Delegates to OrderManager to drop the orders it holds; saveOrder and orderInfo work on
        // the same manager.
        OrderManager.getInstance().clearOrders();
    }

    /**
     * jsc 清空派单中的多订单信息
     */
    @JsMethod("cleanProcessDispatchOrderInfos")
    public static void cleanOrderInfo() {
        // Clears the multi-order data that getCombineOrderInfo returns.
        RealOrderManager.getInstance().clear();
    }

    /**
     * jsc 微信分享场景参数清空
     */
    @JsMethod("clearWxOpenParams")
    public static void clearWxOpenParams() {
        // Resets the WeChat scene parameters kept in the WxSceneParamInstance singleton.
        WxSceneParamInstance.getInstance().clear();
    }

    /**
     * jsc 复制文本内容
     */
    @JsMethod("copyContent")
    public static void copyContent(String contents) {
        // Uses the application context from getContext, so it works without a page activity; the
        // new clip replaces the primary clip under the label "Label".
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", contents);
        cmb.setPrimaryClip(clipData);
    }

    @JsMethod("decrypt")
    public static String decrypt(String encode) {
        // Null or empty input returns null; otherwise the current user's long uid, turned into a
        // String, is passed to CryptManager.a together with the input.
        if (TextUtils.isEmpty(encode)) {
            return null;
        }
        return new CryptManager(null, null).a(String.valueOf(PrivacyService.getInstance().getLongUid()), encode);
    }

    /**
     * jsc 关闭新功能引导弹窗
     */
    @JsMethod("dismissNewFeatureGuideDialog")
    public static void dismissNewFeatureGuideDialog(final HummerContext context) {
        // Releases the helper from the last show call; the field is not cleared, so a second
        // dismiss calls release on the same helper again.
        if (guideDialogHelper != null) {
            guideDialogHelper.release();
        }
    }

    /**
     * jsc 描述：加密字符串
     */
    @JsMethod("encrypt")
    public static String encrypt(final HummerContext context, String encode) {
        // Mirrors decrypt: null for null or empty input, otherwise the uid string and the input go
        // to CryptManager.e.
        if (TextUtils.isEmpty(encode)) {
            return null;
        }
        return new CryptManager(null, null).e(String.valueOf(PrivacyService.getInstance().getLongUid()), encode);
    }

    /**
     * jsc 退出app
     */
    @JsMethod("exitApp")
    public static void exitApp(HummerContext context) {
        // Hands process exit to ExitAppUtil; nothing after this call in JS should be expected to
        // run.
        ExitAppUtil.INSTANCE.exitProcess();
    }

    /**
     * Public entry to the private checkFloatingWin, used by the permission callbacks in
     * showLocationPermDeniedDialog.
     */
    public static void checkFloatingWinFromContext(Context ctx, String configs) {
        checkFloatingWin(ctx, configs);
    }

    /**
     * Returns the given context when it is an Activity, otherwise the current top activity, which
     * may be null; both share methods check for null.
     */
    private static Activity getActivityFromContext(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return ActivityUtils.getTopActivity();
    }

    /**
     * jsc：获取 AppId
     */
    @JsMethod("getAppId")
    public static int getAppId(HummerContext context) {
        // Returns the value from CommonUtils.getAppId unchanged.
        return CommonUtils.getAppId();
    }

    @JsMethod("getBrandColor")
    public static String getBrandColor(final HummerContext context) {
        // Integer.toHexString of an opaque colour gives eight digits and substring(2) drops the
        // alpha byte, so 0xFF3366CC gives "ff3366cc" and then "#3366cc"; the colour needs an alpha
        // of at least 0x10 for eight digits.
        return "#" + Integer.toHexString(context.j().getResources().getColor(R.color.main_color)).substring(2);
    }

    @JsMethod("processDispatchOrderInfos")
    public static OrderInfosMsg getCombineOrderInfo() {
        // Returns the same multi-order info object that cleanProcessDispatchOrderInfos clears.
        return RealOrderManager.getInstance().getOrderInfos();
    }

    /**
     * jsc 获取公司名称
     */
    @JsMethod("getCompanyName")
    public static String getCompanyName(final HummerContext context) {
        // Reads the string resource through the page's context.j().
        return context.j().getString(R.string.company_name);
    }

    public static Context getContext() {
        // Static application context taken from HummerSDK; copyContent, getVolume, setVolume and
        // gotoNavi rely on it instead of a page context.
        return HummerSDK.appContext;
    }

    @JsMethod("getCurrentPageID")
    public static String getCurrentPageID() {
        // The id comes from CustomHummerActivity.D0() when that activity is on top, or from the
        // current CustomHummerFragment's page model inside MainActivity; every other case,
        // including no top activity, yields null.
        Activity currentActivity = ActivityUtils.getTopActivity();
        if (currentActivity == null) {
            return null;
        }
        if (currentActivity instanceof CustomHummerActivity) {
            return ((CustomHummerActivity) currentActivity).D0().id;
        }
        if (currentActivity instanceof MainActivity) {
            Fragment currentFragment = ((MainActivity) currentActivity).getCurrentFragment();
            if (currentFragment instanceof CustomHummerFragment) {
                CustomHummerFragment consumerFragment = (CustomHummerFragment) currentFragment;
                if (consumerFragment != null && consumerFragment.getPageModel() != null) {
                    return consumerFragment.getPageModel().id;
                }
            }
        }
        return null;
    }

    @JsMethod("getCustomerService")
    public static String getCustomerService(final HummerContext context) {
        return context.j().getString(R.string.customer_service);
    }

    @JsMethod("getEnvInfo")
    public static Map<String,Object> getEnvInfo() {
        // Keys that JS reads: envType, h5Host, nodeHost, activityHost and newActivityHost, each
        // filled from the matching Env getter.
        Map<String, Object> envMap = new HashMap<>();
        envMap.put("envType", Env.getEnvConfig());
        envMap.put("h5Host", Env.getH5Host());
        envMap.put("nodeHost", Env.getNodeHost());
        envMap.put("activityHost", Env.getActHost());
        envMap.put("newActivityHost", Env.getNewActHost());

        return envMap;
    }

    @JsMethod("getGradientColor")
    public static String getGradientColor(final HummerContext context) {
        // Both colours lose their alpha byte as in getBrandColor and are joined by one space, so
        // 0xFFFF0000 and 0xFF0000FF give "#ff0000 #0000ff".
        int startColor = context.j().getResources().getColor(R.color.gradient_start_color);
        int endColor = context.j().getResources().getColor(R.color.gradient_end_color);
        return "#" + Integer.toHexString(startColor).substring(2) + " #" + Integer.toHexString(endColor).substring(2);
    }

    @JsMethod("getHMBundleVersion")
    public static String getHMBundleVersion() {
        // A null AppInfo from Mait.g yields "-1" instead of a version.
        AppInfo appInfo = Mait.g("874586");
        return appInfo != null ? appInfo.version : "-1";
    }

    @JsMethod("getInfoCenterList")
    public static void getInfoCenterList(final JSCallback jsCallback) {
        // The list is built on an io thread and delivered on the main thread, so the JS callback
        // always runs on the UI thread.
        LogService.getInstance().debugWithTag(TAG, "HummerInterface [getInfoCenterList] invoked");
        Observable.create(new ObservableOnSubscribe<List<Message>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Message>> e) throws Exception {
                List<InfoEntity> infos = InfoManager.getInstance().getInfoList();

                // Reverses the returned list in place, so stored entries [A, B, C] reach JS as [C,
                // B, A].
                Collections.reverse(infos);

                List<Message> mMessages = new ArrayList();
                // Each entry is parsed on its own; a JSON failure is logged and that entry
                // skipped, so one bad message does not drop the rest.
                for (int i = 0; i < infos.size(); ++i) {
                    try {
                        InfoEntity infoEntity = infos.get(i);

                        Message message = new Gson().fromJson(infoEntity.msg, Message.class);
                        // Messages without content are left out; read, show, uid and receive time
                        // come from the database entity, not from the stored JSON.
                        if (message.content != null) {
                            Integer isRead = infoEntity.isRead;
                            message.uid = infoEntity.uid;
                            message.isRead = isRead;
                            message.isShow = infoEntity.isShow;
                            message.receiveTime = infoEntity.receiveTime;
                            mMessages.add(message);
                        }
                    } catch (Exception ex) {
                        LogService.getInstance().errorWithTag(TAG, "parse json failed." + ex);
                    }
                }
                e.onNext(mMessages);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                            jsCallback.call(messages);
                        }
                );
    }

    /**
     * jsc 获取所属保险公司
     */
    @JsMethod("getInsuranceCompany")
    public static String getInsuranceCompany(final HummerContext context) {
        return context.j().getString(R.string.insurance_company);
    }

    @JsMethod("getLabelHeightWithParams")
    public static String getLabelHeightWithParams(final HummerContext context, Map<String, Object> params) {
        // Null or empty params return null; numbers from JS are read only when they arrive as
        // Long, so any other type leaves fontSize or width at 0.
        if (params == null || params.isEmpty()) {
            LogService.getInstance().error("[getLabelHeightWithParams] param is null");
            return null;
        }
        int fontSize = 0;
        if (params.containsKey("fontSize") && params.get("fontSize") != null) {
            Object fontSizeObj = params.get("fontSize");
            if (fontSizeObj instanceof Long) {
                fontSize = (int) ((Long) fontSizeObj).longValue();
            }
        }
        String text = null;
        if (params.containsKey("text") && params.get("text") != null) {
            // The text value is cast directly, so a non-String value throws ClassCastException
            // instead of being ignored.
            text = (String) params.get("text");
        }
        int width = 0;
        if (params.containsKey("width") && params.get("width") != null) {
            Object widthObj = params.get("width");
            if (widthObj instanceof Long) {
                width = (int) ((Long) widthObj).longValue();
            }
        }
        boolean isUseWidth = false;
        if (params.containsKey("isUseWidth") && params.get("isUseWidth") != null) {
            Object isUseWidthObj = params.get("isUseWidth");
            if (isUseWidthObj instanceof Boolean) {
                isUseWidth = (boolean) isUseWidthObj;
            }
        }
        // A font size of 0 or less, or missing or empty text, returns null after logging.
        if (fontSize <= 0 || text == null || TextUtils.isEmpty(text)) {
            LogService.getInstance().error("[getLabelHeightWithParams] invalid param");
            return null;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(UIUtils.spToPxWithContext(context.j(), fontSize));
        int height;
        // With isUseWidth the text wraps inside the given width converted from sp to px, with line
        // spacing multiplier 1.15 and font padding included; the StaticLayout height covers all
        // wrapped lines.
        if (isUseWidth) {
            StaticLayout staticLayout = new StaticLayout(text, textPaint, UIUtils.spToPxWithContext(context.j(), width), Layout.Alignment.ALIGN_NORMAL, 1.15f, 0, true);
            height = staticLayout.getHeight();
        } else {
            // Without isUseWidth the height is the tight glyph bounds of the text on a single
            // line, which ignores line breaks and width.
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            height = rect.height();
        }
        // The pixel height goes back to sp and is returned as a String, so JS works in the same
        // units it sent.
        return String.valueOf(UIUtils.pxToSp(context.j(), height));
    }

    @JsMethod("getLabelWidthWithParams")
    public static String getLabelWidthWithParams(final HummerContext context, Map<String, Object> params) {
        // Same input rules as getLabelHeightWithParams: null for empty params, for a font size of
        // 0 or less, or for empty text.
        if (params == null || params.isEmpty()) {
            LogService.getInstance().error("[getLabelWidthWithParams] param is null");
            return null;
        }
        int fontSize = 0;
        if (params.containsKey("fontSize") && params.get("fontSize") != null) {
            Object fontSizeObj = params.get("fontSize");
            if (fontSizeObj instanceof Long) {
                fontSize = (int) ((Long) fontSizeObj).longValue();
            }
        }
        String text = null;
        if (params.containsKey("text") && params.get("text") != null) {
            text = (String) params.get("text");
        }
        if (fontSize <= 0 || TextUtils.isEmpty(text)) {
            LogService.getInstance().error("[getLabelWidthWithParams] invalid param");
            return null;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(UIUtils.spToPxWithContext(context.j(), fontSize));
        // measureText gives the advance width of the whole text on one line, which is then
        // converted from px back to sp.
        float textWidth = textPaint.measureText(text);
        return String.valueOf(UIUtils.pxToSp(context.j(), textWidth));
    }

    @JsMethod("getLawUrl")
    public static String getLawUrl(HummerContext context,String lawKey) {
        // The lookup by lawKey happens in LawUrlConfigure; this method adds nothing.
        return LawUrlConfigure.getLawConfigText(lawKey);
    }

    @JsMethod("getPrivacyLawUrl")
    public static String getPrivacyLawUrl(final HummerContext context) {
        return context.j().getString(R.string.privacy_law_url);
    }

    private static int getShownFloatingDialogCount() {
        // Reads the persisted count from the global preferences, falling back to the in-memory
        // field when COUNT_KEY is absent.
        return SpService.getInstance().global().getInt(COUNT_KEY, shownFloatingDialogCount);
    }

    @JsMethod("getViewRect")
    public static void getViewRect(HummerContext context, HMBase hmView, JSCallback callback) {
        // The status bar height is taken at call time, while the measurements run later inside
        // view.post so they see the view after layout.
        int titleHeight = ScreenUtils.getStatusBarHeight(context);
        Rect rect = new Rect();
        View view = hmView.getView();
        view.post(() -> {
            int[] location = ScreenUtils.getViewLocation(hmView.getView());
            // rect holds only the visible part of the view in screen coordinates, so
            // left/right/top/bottom can differ from width and height when the view is clipped.
            view.getGlobalVisibleRect(rect);

            // JS receives one argument, a map; every value passes through DPUtil.c with the page
            // context.
            callback.call(new Object[]{
                    new HashMap<String, Object>() {
                        {
                            // 控件宽高
                            put("width", DPUtil.c(context, view.getWidth()));
                            put("height", DPUtil.c(context, view.getHeight()));
                            put("left", DPUtil.c(context, rect.left));
                            put("right", DPUtil.c(context, rect.right));
                            put("top", DPUtil.c(context, rect.top));
                            put("bottom", DPUtil.c(context, rect.bottom));

                            // 控件在整个窗口中的位置，纵向扣除状态栏高度
                            put("windowLeft", DPUtil.c(context, location[0]));
                            put("windowRight", DPUtil.c(context, location[0] + view.getWidth()));
                            // Window values subtract the status bar height vertically: a 100 px
                            // tall view at screen y 300 with a 60 px bar gives windowTop 240 and
                            // windowBottom 340 before conversion.
                            put("windowTop", DPUtil.c(context, location[1] - titleHeight));
                            put("windowBottom", DPUtil.c(context, location[1] + view.getHeight() - titleHeight));
                        }
                    }
            });
        });
    }

    @JsMethod("getVolume")
    public static float getVolume() {
        // Returns the media stream volume as a fraction of its maximum; 1.0f forces float
        // division, so 7 of 15 gives about 0.467, and any exception returns 0.
        try {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            return 1.0f * current / max;
        } catch (Exception ex) {
            return 0.0f;
        }
    }

    @JsMethod("goToFeedback")
    public static void goToFeedback(final HummerContext context, Map<String, Object> params) {
        // The params are stored in a static field before navigating, so the feedback page can read
        // them once it opens; swapping these two lines would open it without the data.
        BaseApplication.feedBackExtraData = params;
        OPRouteJsBridge.INSTANCE.navigateToPageWithCallback(context,"native://feedback",null,null);
    }

    /**
     * jsc 跳转到授权登录窗口
     */
    @JsMethod("goToLogin")
    public static void goToLogin(HummerContext context) {
        // Opens the login screen through VisitorActivity's companion.
        VisitorActivity.Companion.openLogin(context);
    }


    /**
     * The config string is packed under "naviConfigs" and the native "navigation" route is opened
     * with the application context.
     */
    private static void gotoNavi(String configs) {
        Map map = new HashMap<>();
        map.put("naviConfigs", configs);
        OPRouteJsBridge.INSTANCE.navigateToNative(getContext(), "navigation", map);
    }


    /**
     * 未授权 且 不在申请拒绝重复申请权限
     */
    public static void showLocationPermissionDenied(boolean noRequest, String configs) {
        // A true noRequest shows the failed-permission variant, whose confirm button opens the
        // settings page instead of requesting again.
        showLocationPermDeniedDialog(noRequest, configs);
    }

    /**
     * 后台定位权限判断
     */
    @JsMethod("hasBackgroundLocationPermission")
    public static boolean hasBackgroundLocationPermission(final HummerContext context) {
        // Background location is checked through DispatchManager.
        boolean hasBackgroundLocationPermission = DispatchManager.INSTANCE.hasBackgroundLocationPermission(context);

        return hasBackgroundLocationPermission;
    }

    /**
     * jsc 检查是否安装微信及是否能支持支付
     */
    @JsMethod("hasWeChat")
    public static boolean hasWeChat(final HummerContext context) {
        // The API object is built with the id from ManifestUtil.d; true needs both an installed
        // app and a supported API level at or above the threshold below.
        final Context c = context.j();
        IWXAPI api = WXAPIFactory.createWXAPI(c, ManifestUtil.d(c), false);
        // 支持支付所需的最低微信 SDK 版本
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 553779201;
    }

    /**
     * jsc 隐藏输入法
     */
    @JsMethod("hideKeyboard")
    public static void hideKeyboard(final HummerContext context,final JSCallback callback) {
        // The keyboard is hidden from the root view of context.i(); the callback is never called.
        KeyboardUtils.hideSoftInput(context.i().getRootView());
    }

    @JsMethod("hummerViewExists")
    public static boolean hummerViewExists(final HummerContext context, Map<String,Object> params) {
       // Asks a fresh HummerViewManager with the non-full-screen flag false, the same flag
       // addHummerView uses.
       return new HummerViewManager(context).hasHummerView(params,false);
    }

    @JsMethod("infoCenterNotificationName")
    public static String infoCenterNotificationName() {
        // Fixed event name that JS listens on for info-center updates.
        return "msgList";
    }

    @JsMethod("initBaiduNavi")
    public static void initBaiduNavi() {
        // 如果百度导航没有初始化，这里需要重新初始化
        if (!BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            LogService.getInstance().error("导航没有初始化，重新初始化!!!");
            TraceHelper.reportMapViewFailed("baidu navi no init !!!", 4);
        }
        // 初始化导航相关
        InitBaiduAndNavi.INSTANCE.initWithRetry(false);
        LogService.getInstance().info("initBaiduNavi bridge 导航初始化调用");
    }

    @JsMethod("isAndroidBottomNavigationBarVisible")
    public static boolean isAndroidBottomNavigationBarVisible(HummerContext context) {
        // Only an Activity context can be checked; any other context reports no navigation bar.
        Context c = context.j();
        if (c instanceof Activity) {
            return BottomNavigationBarUtils.hasNavigationBar((Activity) c);
        } else {
            return false;
        }
    }

    @JsMethod("isAppInForeground")
    public static boolean isAppInForeground(HummerContext context) {
        // Reads the foreground flag from the global preferences, false when it has never been
        // stored.
        boolean isAppInForeground = SpService.getInstance().global().getBoolean(IS_APP_IN_FOREGROUND, false);
        return isAppInForeground;
    }

    /**
     * jsc 查询是否授权相机权限
     */

    @JsMethod("isCameraAllowed")
    public static void isCameraAllowed(final HummerContext context, final JSCallback callback) {
        // Only checks; no request or dialog is shown, and the answer is 0 or 1 through
        // permAllowed.
        String[] perms = new String[]{android.Manifest.permission.CAMERA};
        permAllowed(context.j(), callback, perms);
    }

    @JsMethod("isDiDi")
    public static boolean isDiDi(HummerContext context) {
        // Returns CommonUtils.isDidi() unchanged.
        return CommonUtils.isDidi();
    }

    /**
     * jsc 查询是否授权定位权限
     */
    @JsMethod("isLocationAllowed")
    public static void isLocationAllowed(final HummerContext context, final JSCallback callback) {
        // Both coarse and fine must be held for 0; having only one gives 1.
        String[] perms = new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};
        permAllowed(context.j(), callback, perms);
    }

    private static boolean isModelSettingsOpened() {
        // A missing toggle counts as off, so the model-settings red point stays hidden.
        IToggle compat = Apollo.n("compat_order");
        return compat != null && compat.a();
    }

    @JsMethod("getNetworkReachable")
    public static boolean isNetworkAvailable(HummerContext context) {
        // Delegates the network check to NetworkStateManager with the page context.
        return NetworkStateManager.getInstance().isNetworkAvailable(context.j());
    }

    /**
     * jsc 查询是否授权录音权限
     */
    @JsMethod("isRecordAllowed")
    public static void isRecordAllowed(final HummerContext context, final JSCallback callback) {
        // Check-only query for audio recording, answered 0 or 1 without a request.
        String[] perms = new String[]{android.Manifest.permission.RECORD_AUDIO};
        permAllowed(context.j(), callback, perms);
    }

    /**
     * jsc 查看是否授权相册权限
     */
    @JsMethod("isStorageAllowed")
    public static void isStorageAllowed(final HummerContext context, final JSCallback callback) {
        // Uses the same media permission set as checkStoragePermission, without requesting.
        String[] perms = FileUtil.getMediaPermissions();
        permAllowed(context.j(), callback, perms);
    }

    @JsMethod("launchNavi")
    public static void launchNavi(String configs) {
        // Prefers the top activity so dialogs can be shown, falls back to the application
        // instance, and gives up silently when both are missing.
        Context ctx = ActivityUtils.getTopActivity();
        if (ctx == null) {
            ctx = DriverApplication.getInstance();
        }
        if (ctx == null) {
            return;
        }
        // Below Android 10 background location has no separate permission, so the flow goes
        // straight to the overlay check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            checkFloatingWin(ctx, configs);
            return;
        }
        // From Android 10 ACCESS_BACKGROUND_LOCATION must be granted before navigation; without it
        // the first-request dialog is shown and navigation waits.
        int hasPermissionResult = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        if (hasPermissionResult == PackageManager.PERMISSION_GRANTED) {
            checkFloatingWin(ctx, configs);
        } else {
            showLocationPermDeniedDialog(false, configs);
        }
    }


    /**
     * 修改密码
     */
    @JsMethod("modifyPassword")
    public static void modifyPassword() {
        // Both listener methods are empty, so the result of the password flow is not reported to
        // JS.
        OneLoginFacade.getAction().go2ModifyPassword(
                DriverApplication.getInstance(),
                new LoginListeners.ModifyPasswordListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSuccess(Activity activity) {
                    }
                });
    }

    @JsMethod("needShowPointForModelSettings")
    public static boolean needShowPointForModelSettings() {
        // True only when the item has not been viewed, basic info exists, carType is above 1 and
        // the toggle is on; carType 2 with the toggle on and no viewed flag gives true, carType 1
        // gives false.
        DriverBasicInfoResponse basicInfo = DriverManager.getInstance().getBasicInfo();

        boolean hasViewed = SpService.getInstance().global().getBoolean(KEY_MODEL_SETTINGS_VIEWED, false);
        return !hasViewed && basicInfo != null && basicInfo.carType > 1 && isModelSettingsOpened();
    }

    @JsMethod("notifyExitWebview")
    public static void notifyExitWebview() {
        // Finishes the activities above MainActivity while keeping MainActivity itself, then posts
        // NotifyCheckEvent so listeners can react after the web pages are gone.
        ActivityUtils.finishToActivity(MainActivity.class, false);
        NotifyCheckEvent msg = new NotifyCheckEvent();
        EventService.postEvent(msg);
    }

    /**
     * jsc 通知登陆成功
     */
    @JsMethod("notifyNativeLogin")
    public static void notifyNativeLogin() {
        // Posts the event only; the login follow-up happens in whatever listens for
        // ApiLoginProcessEvent.
        EventService.postEvent(new ApiLoginProcessEvent());
    }

    public static void onLocationReqGranted(List<String> perms) {
        // A null or empty list returns at once; otherwise each granted permission is compared with
        // both location entries and counted.
        if (perms == null || perms.size() <= 0) {
            return;
        }
        int pLen = 0;
        for (String p : perms) {
            for (String l : locationPermission) {
                if (l.equals(p)) {
                    pLen++;
                }
            }
        }

        // Location starts only when the count reaches 2: [COARSE, FINE] starts it, [FINE] alone
        // does not, and a list with FINE twice also reaches 2.
        if (pLen == locationPermission.length) {
            LocationService.getInstance().startLocation();
        }
    }

    @JsMethod("onSecuritySDKJourneyStart")
    public static void onSecuritySDKJourneyStart(String orderId) {
        // Forwards the order id to SecurityTracker to begin tracking this journey;
        // onSecuritySDKJourneyStop ends it for the same id.
        SecurityTracker.getInstance().onJourneyStart(orderId);
    }

    @JsMethod("onSecuritySDKJourneyStop")
    public static void onSecuritySDKJourneyStop(String orderId) {
        SecurityTracker.getInstance().onJourneyStop(orderId);
    }

    @JsMethod("openLocationSettings")
    public static void openLocationSettings() {
        // Opens the system location settings through LocationUtils, the page checkLocationSwitch
        // reports on.
        LocationUtils.openLocationSettings();
    }

    @JsMethod("openSystemDateSettingPage")
    public static void openSystemDateSettingPage(HummerContext context) {
        try {
            // Any failure to open the date settings screen is caught and logged with its trace,
            // and JS gets no result either way.
            context.j().startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
        } catch (Exception e) {
            LogService.getInstance().infoWithTag(TAG, "openSystemDateSettingPage:" + CommonUtil.getTraceInfo(e));
        }
    }

    @JsMethod("openSystemSettingPage")
    public static void openSystemSettingPage(final HummerContext context) {
        // Delegates to RecordInspector.resetPermissions with the page context.
        RecordInspector.getInstance().resetPermissions(context.j());
    }

    @JsMethod("openUniPay")
    public static void openUniPay(final HummerContext context,String outTradeId,final JSCallback callback) {
        // Payment starts only with both a trade id and a login token; otherwise the callback gets
        // (false, null, null) at once.
        try {
            //调用通用支付
            UniversalPayParams params = new UniversalPayParams();
            params.outTradeId = outTradeId;
            params.outToken = OneLoginFacade.getStore().getToken();
            params.wxAppid = "YOUR_WECHAT_APP_ID";
            if (!TextUtils.isEmpty(params.outTradeId) && !TextUtils.isEmpty(params.outToken)) {
                DiDiUniPayManager.getInstance().payWithJsCallback((Activity) context.j(), params, callback);
            }else{
                if(callback != null) {
                    callback.call(false, null, null);
                }
            }
        } catch (Exception e) {
            // An exception is only logged, so in that case the callback is never called.
            LogService.getInstance().errorWithTagAndThrowable(TAG,"Fail to startPay",e);
        }
    }

    /**
     * jsc 取得当前订单信息
     */
    @JsMethod("orderInfo")
    public static OrderDetail orderInfo() {
        // Returns the running order from OrderManager, the same store saveOrder writes into.
        return OrderManager.getInstance().getRunningOrder();
    }

    private static void permAllowed(Context context, JSCallback callback, String[] perms) {
        // 0 when every permission in the array is held, otherwise 1; the callback is not
        // null-checked.
        if (PermissionUtils.hasPermissions(context, perms)) {
            callback.call(0);
        } else {
            callback.call(1);
        }
    }

    @JsMethod("removeHummerFullScreenView")
    public static void removeHummerFullScreenView(final HummerContext context, Map<String, Object> layerParams) {
        // Removal goes through the manager's delayed path with the full-screen flag true.
        new HummerViewManager(context).removeHummerViewAfterDelay(layerParams,true);
    }

    @JsMethod("removeHummerView")
    public static void removeHummerView(final HummerContext context, Map<String, Object> layerParams) {
        // Same delayed removal with the flag false, for views added by addHummerView.
        new HummerViewManager(context).removeHummerViewAfterDelay(layerParams,false);
    }

    @JsMethod("requestBatteryOptimizationExemption")
    public static void requestBatteryOptimizationExemption(final HummerContext context, final JSCallback callback) {
        // The callback is never called, so JS learns the outcome only by checking again later.
        BatteryOptimizationHelper.requestIgnoreBatteryOptimizations(context.j());
    }

    /**
     * 设置页主动唤起授权界面
     */
    @JsMethod("requestPermission")
    public static void requestPermission(final HummerContext context, String type, final JSCallback callback) {

        // Only "locationAuth" and "netNormal" are handled. Other types do nothing; callback is
        // called once the action has been started.
        if ("locationAuth".equals(type)) {
            PermissionUtils.goToAppPermissionSettings();
        } else if ("netNormal".equals(type)) {
            DispatchManager.INSTANCE.openSettings(context.j());
        }
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * jsc 取消锁定不再阻止收到的消息显示
     */
    @JsMethod("resumeMessageShow")
    public static void resumeMessageShow(final HummerContext context) {
        // Pairs with suspendMessageShow: unlocks InfoUIController so held messages can show again.
        InfoUIController.getInstance().unlock();
    }

    /**
     * jsc 保存订单信息
     */
    @JsMethod("saveOrder")
    public static void saveOrder(OrderDetail orderDetail) {
        // Adds or updates the order in OrderManager; JS passes a full OrderDetail.
        OrderManager.getInstance().addOrUpdateOrder(orderDetail);
    }

    /**
     * 设置是否开启后台定位
     */
    @JsMethod("setBackgroundLocation")
    public static void setBackgroundLocation(HummerContext context, boolean bon) {
        // Logs the requested value before handing it to BackLocationManager.
        LogService.getInstance().infoWithTag(TAG, "==setBackgroundLocation:" + bon);
        BackLocationManager.getInstance().setLocationOn(bon);
    }

    /**
     * 设置司机忙闲状态
     */
    @JsMethod("setBusyState")
    public static void setBusyState(final HummerContext context, boolean on) {
        LogService.getInstance().infoWithTag(TAG, "==setBusyState:" + on);
        // Maps true to 1 and false to 0 for DriverStateManager; userInfo reports it back as
        // isBusy.
        DriverStateManager.INSTANCE.setWorkState(on ? 1 : 0);
    }

    @JsMethod("setCustomStatusBarColor")
    public static void setCustomStatusBarColor(String bgColor, String forceDark) {
        // Without a top activity the call is ignored.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }
        boolean isDarkMode;
        // An empty forceDark or "0" sets isDarkMode true, and every other value sets it false.
        if (TextUtils.isEmpty(forceDark) || "0".equals(forceDark)) {
            isDarkMode = true;
        } else {
            isDarkMode = false;
        }
        // bgColor must be a string Color.parseColor accepts such as "#RRGGBB"; anything else
        // throws IllegalArgumentException, which is not caught here.
        StatusBarLightingCompat.i(topActivity, isDarkMode, Color.parseColor(bgColor));
    }

    /**
     * jsc 设置司机行程状态
     */
    @JsMethod("setDriveState")
    public static void setDriveState(int state) {
        // Stores the trip state in DriverManager, the value userInfo reports as workState.
        DriverManager.getInstance().setWorkState(state);
    }

    /**
     * jsc 设置是否开启屏幕常亮
     */
    @JsMethod("setIdleTimerDisabled")
    public static void setIdleTimerDisabled(boolean flag) {
        try {
            // The preference is written before the window is touched, so it is stored even if
            // applying the flag fails.
            SpService.getInstance().global().putBoolean(IS_KEEP_ON, flag);

            if (flag) {
                // The flag goes on the window of DriverApplication's current activity; any failure
                // there, including a missing activity, is caught and logged.
                DriverApplication.getInstance().getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            } else {
                DriverApplication.getInstance().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    /**
     * jsc 设置当前导航方式
     */
    @JsMethod("setNavigationType")
    public static void setNavigationType(int naviType) {
        // Stores the navigation type in DriverManager.
        DriverManager.getInstance().setNaviType(naviType);
    }

    /**
     * 设置司机聆听状态
     */
    @JsMethod("setOnlineState")
    public static void setOnlineState(final HummerContext context, boolean on) {
        LogService.getInstance().infoWithTag(TAG, "==setOnlineState:" + on);
        // Maps true to 1 and false to 0 for DriverStateManager; userInfo reports it as isOnline.
        DriverStateManager.INSTANCE.setOnlineState(on ? 1 : 0);
    }

    /**
     * 设置音量大小
     */
    @JsMethod("setVolume")
    public static void setVolume(float vl) {
        try {
            // vl is a fraction of the media stream maximum and the product is truncated: with max
            // 15 and vl 0.5 the volume becomes 7; flags 0 means no system volume UI.
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (max * vl), 0);
        } catch (Exception ex) {
            LogService.getInstance().error(Log.getStackTraceString(ex));
        }
    }

    @JsMethod("shareAction")
    public static void shareAction(final HummerContext context, ShareActionModel model) {
        // A null model returns at once; otherwise title, content, url and icon fill the share
        // entity.
        if (model == null) {
            return;
        }
        try {
            final String targetUrl = model.shareUrl;
            final String title = model.title;
            final String summary = model.content;
            final String imageUrl = model.shareIcon;

            ShareEntity shareEntity = new ShareEntity(title, summary);
            shareEntity.setUrl(targetUrl);
            shareEntity.setImgUrl(imageUrl);

            // Without an activity the share is dropped; the share itself starts only if
            // ThirdPartyJumpInterceptor answers true.
            final Activity activity = getActivityFromContext(context.j());
            if (activity == null) {
                return;
            }
            ThirdPartyJumpInterceptor.getInstance().jumpToWeChatShare(jump -> {
                if (jump) {
                    // shareMPAction calls the same method with 3 instead of 1 in the second
                    // argument.
                    ShareUtil.h(activity, 1, shareEntity, 20112);
                }
            });
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "shareAction异常", e);
        }
    }

    @JsMethod("shareMPAction")
    public static void shareMPAction(final HummerContext context, ShareActionModel model) {
        try {
            // The model is logged before the null checks; a null context or a non-Activity context
            // then ends the call.
            String json = JSONUtil.toJson(model);
            LogService.getInstance().infoWithTag(TAG, json);
            if (model == null || context == null || !(context.j() instanceof Activity)) {
                return;
            }
            final ShareEntity shareEntity = new ShareEntity(model.title, model.description);
            // 调用抽取imageBase64生成路径方法
            if (!TextUtils.isEmpty(model.imageBase64)) {
                String savePath = ShareUtil.a(context.j(), BitmapUtils.Companion.decodeBase64Bitmap(model.imageBase64));
                shareEntity.setImgUrl(savePath);
            } else {
                shareEntity.setImgUrl(model.image);
            }

            // Mini-program fields are copied from the model as given, with the big-image option
            // always on.
            shareEntity.setShareBigImg(true);
            shareEntity.setMpOriginalId(model.userName);
            shareEntity.setMpwWebpageUrl(model.webpageUrl);
            shareEntity.setMpPath(model.path);
            shareEntity.setMiniprogramType(model.miniProgramType);
            final Activity activity = getActivityFromContext(context.j());
            if (activity == null) {
                return;
            }
            // As in shareAction, the share runs only when the interceptor allows the jump.
            ThirdPartyJumpInterceptor.getInstance().jumpToWeChatShare(jump -> {
                if (jump) {
                    ShareUtil.h(activity, 3, shareEntity, 20112);
                }
            });
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    @JsMethod("showDatePicker")
    public static void showDatePicker(final HummerContext context, Map<String, Object> params, final JSCallback callback) {
        // params must not be null; numbers must arrive as Long and longTerm as Boolean, or the
        // casts throw.
        FrTimePickerUtil pickerUtil = new FrTimePickerUtil(context.j());
        FrTimePickerConfig config = new FrTimePickerConfig();
        if (params.containsKey("longTerm") && params.get("longTerm") != null) {
            config.showLongTerm = (Boolean) params.get("longTerm");
        }

        if (params.containsKey("year") && params.get("year") != null) {
            config.initYear = (int) ((Long) params.get("year")).longValue();
        }

        if (params.containsKey("month") && params.get("month") != null) {
            config.initMonth = (int) ((Long) params.get("month")).longValue();
        }

        if (params.containsKey("day") && params.get("day") != null) {
            config.initDay = (int) ((Long) params.get("day")).longValue();
        }

        // Button text and title always come from resources and cannot be changed from JS.
        config.confirmBtnText = context.j().getString(R.string.fr_time_picker_confirm_text);
        config.title = context.j().getString(R.string.fr_time_picker_title);
        pickerUtil.setConfig(config);
        pickerUtil.setOnTimeSelectedListener(new FrTimePickerUtil.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Non-positive timestamps are ignored, so JS gets no callback for them.
                if (timestamp > 0) {
                    // Locale.CHINA fixes the output as yyyy-MM-dd digits; the day is computed in
                    // the device's default time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    String date = format.format(new Date(timestamp));
                    LogService.getInstance().debug("[showDatePicker] " + date);
                    callback.call(date);
                }
            }
        });
        pickerUtil.show(context.j());
    }

    private static void showFloatingWindowDialog(final Activity activity) {
        // Confirm opens the overlay permission screen for this activity; cancel does nothing, and
        // navigation is not retried.
        DialogUtils.showSimpleDialog(activity,
                activity.getString(R.string.string_open_float),
                activity.getString(R.string.string_suggest_open_float),
                activity.getString(R.string.agree),
                activity.getString(R.string.disagree),
                true,
                true,
                new DialogUtils.AlertDialogBtnClickListener() {
                    @Override
                    public void onConfirm() {
                        startFloatingPremission(activity);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private static void showLocationPermDeniedDialog(boolean fromDenied, String configs) {

        // Without a top activity nothing is shown and the navigation request is abandoned.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) {
            return;
        }

        // On a CustomHummerActivity the result of the coming request is routed here: a grant
        // continues to the overlay check with the same configs, a denial shows this dialog again
        // in its failed form.
        if (topActivity instanceof CustomHummerActivity) {
            EasyPermissions.PermissionCallbacks callbacks = new EasyPermissions.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                    checkFloatingWinFromContext(topActivity, configs);
                }

                @Override
                public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                    showLocationPermissionDenied(true, configs);
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

                }
            };
            ((CustomHummerActivity) topActivity).setPermissionCallbacks(callbacks);
        }
        // The event is tracked each time this dialog is about to show, both for the first request
        // and after a denial.
        TraceHelper.trackOmegaEvent(new Event("freight_no_bg_loction_sw"));
        DialogUtils.showSimpleDialog(topActivity,
                !fromDenied ? "请打开后台定位权限" : "打开后台定位权限失败",
                "我们需要获取您的后台定位权限，请将app定位权限设置为始终允许或一律允许",
                !fromDenied ? "同意" : "去设置",
                !fromDenied ? "不同意" : "取消",
                true,
                true,
                new DialogUtils.AlertDialogBtnClickListener() {
                    @Override
                    public void onConfirm() {
                        // The first time, confirm asks the system for background location with
                        // request code 1000; after a denial it opens the permission settings with
                        // code 1001.
                        if (!fromDenied) {
                            ActivityCompat.requestPermissions(topActivity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1000);
                        } else {
                            PermissionUtils.openPermissionSettings(topActivity, 1001);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 显示新功能引导弹窗
     */
    @JsMethod("showNewFeatureGuideDialog")
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void showNewFeatureGuideDialog(final HummerContext context, HMBase imageView, Map<String, Object> params) {
        // A new helper replaces the field on every call, and only that latest one is reached by
        // dismissNewFeatureGuideDialog.
        guideDialogHelper = new GuideDialogHelper(context);
        guideDialogHelper.show(imageView, params);
    }

    @JsMethod("startFloatingButtonService")
    public static void startFloatingButtonService(final HummerContext context) {
        // The service is started only when the "android_float_toggle" toggle is on; the toggle's
        // a() result is read without a null check.
        IToggle toggle = Apollo.n("android_float_toggle");
        if (!toggle.a()) {
            return;
        }
        if (!PermissionUtils.canDrawOverlays(context)) {
            // Past the toast limit the call does nothing; a stored count of 4 returns here.
            if (getShownFloatingDialogCount() > toastShowlimitCount) {
                return;
            }
            // From count 1 up to the toast limit a toast replaces the dialog and the count still
            // goes up by one.
            if (getShownFloatingDialogCount() >= dialogShowlimitCount) {
                ToastUtils.show(context, context.getString(R.string.string_open_float_toast));
                updateShownFloatingDialogCount();
                return;
            }
            // The dialog needs context.j() to be an Activity; the count goes up right after the
            // dialog is shown, without waiting for the user's choice.
            DialogUtils.showSimpleDialog((Activity) context.j(),
                    context.getString(R.string.string_open_float),
                    context.getString(R.string.string_suggest_open_float),
                    context.getString(R.string.agree),
                    context.getString(R.string.disagree),
                    true,
                    true,
                    new DialogUtils.AlertDialogBtnClickListener() {
                        @Override
                        public void onConfirm() {
                            startFloatingPremission(context.j());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            updateShownFloatingDialogCount();
        } else {
            LogService.getInstance().infoWithTag(TAG, "start FloatingButtonService");
            // With overlay permission held the floating service starts directly and the counter is
            // left unchanged.
            FloatingButtonService.startFloatingService(context);
        }
    }

    public static void startFloatingPremission(Context ctx) {
        try {
            // Opens the overlay settings for this package with request code 1; a non-Activity ctx
            // fails the cast and the exception is caught and logged.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ctx.getPackageName()));
            ((Activity) ctx).startActivityForResult(intent, 1);
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "启动悬浮窗权限界面失败.", e);
        }
    }

    @JsMethod("startSecuritySDK")
    public static void startSecuritySDK() {
        try {
            // Start failures are logged as a warning and also printed to standard error, and never
            // reach JS.
            SecurityTracker.getInstance().start();
        } catch (Exception e) {
            LogService.getInstance().warn("[startService] " + Log.getStackTraceString(e));
            e.printStackTrace(System.err);
        }
    }

    @JsMethod("stopSecuritySDK")
    public static void stopSecuritySDK() {
        try {
            // Stop failures are only logged as a warning.
            SecurityTracker.getInstance().stop();
        } catch (Exception e) {
            LogService.getInstance().warn("[startService] " + Log.getStackTraceString(e));
        }
    }
    /**
     * jsc 锁定消息显示，禁止收到的消息直接显示
     */
    @JsMethod("suspendMessageShow")
    public static void suspendMessageShow(final HummerContext context) {
        // Locks InfoUIController so incoming messages are held until resumeMessageShow unlocks it.
        InfoUIController.getInstance().tryLock();
    }

    /**
     * 主动同步司机状态
     */
    @JsMethod("syncDriverStatus")
    public static void syncDriverStatus() {
        // Asks DriverManager to sync the driver status; nothing is returned to JS.
        DriverManager.getInstance().syncStatus();
    }

    @JsMethod("syncPhotoCheckingState")
    public static void syncPhotoCheckingState(int state){
        // Passes the state value through to QualityCheckManager.
        QualityCheckManager.getInstance().setCheckState(state);
    }

    @JsMethod("toScanView")
    public static void toScanView() {
        // The application instance is the fallback context when no activity is on top.
        Context topActivity = ActivityUtils.getTopActivity();
        Context context = topActivity;
        if (context == null) {
            context = DriverApplication.getInstance();
        }
        // On EDMainActivity the in-app scanner fragment is tried first; if it reports handled, no
        // separate activity is started.
        if (topActivity instanceof EDMainActivity) {
            boolean handled = ((EDMainActivity) topActivity).navigateWithBackStack(
                    "ed://router/fragment/h5_qr_scanner_v2",
                    null,
                    true
            );
            LogService.getInstance().infoWithTag(TAG, "toScanView action=navigateH5QrFragment handled=" + handled);
            if (handled) {
                return;
            }
        }
        Intent intent = new Intent(context, H5QrScannerActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only when the application context is used.
        if (topActivity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @JsMethod("trackBlameEvent")
    public static void trackBlameEvent(int blameType, String eventName, String orderId, Map extInfo) {
        // blameType 0 reports to the common tracker, 1 to the order tracker and 2 to the
        // navigation tracker; any other value is dropped.
        if (blameType == 0) {
            CommonBlameTracker.getInstance().reportEvent(eventName, orderId, extInfo);
        } else if (blameType == 1) {
            OrderBlameTracker.getInstance().reportEvent(eventName, orderId, extInfo);
        } else if (blameType == 2) {
            NaviBlameTracker.getInstance().reportEvent(eventName, orderId, extInfo);
        }
    }

    /**
     * jsc 设置司机车型
     */
    @JsMethod("updateCarType")
    public static void updateCarType(int carType) {
        // Stores the car type in DriverManager.
        DriverManager.getInstance().setCarType(carType);
    }

    /**
     * jsc 设置司机当前工作城市
     */
    @JsMethod("updateCityId")
    public static void updateCityId(int cityId) {
        // The city is stored first, then Apollo.c runs, the same call checkPermission makes after
        // a grant.
        DriverManager.getInstance().setCityId(cityId);
        Apollo.c();
    }

    private static void updateShownFloatingDialogCount() {
        // Sets the in-memory field to the current count plus one, then stores that value under
        // COUNT_KEY.
        shownFloatingDialogCount = getShownFloatingDialogCount() + 1;
        // Writing the value back keeps the count across restarts, so getShownFloatingDialogCount
        // sees it on the next launch.
        SpService.getInstance().global().putInt(COUNT_KEY, shownFloatingDialogCount);
    }

    /**
     * jsc 获取用户信息
     */

    @JsMethod("userInfo")
    public static Map<String, Object> userInfo() {
        // "token" and "ticket" both hold the value of getTicket, and uid is the long uid.
        Map<String, Object> info = new HashMap<>();
        PrivacyService privacyService = PrivacyService.getInstance();
        info.put("phone", privacyService.getPhone());
        info.put("token", privacyService.getTicket());
        info.put("ticket", privacyService.getTicket());
        info.put("uid", privacyService.getLongUid());

        DriverBasicInfoResponse basicInfo = DriverManager.getInstance().getBasicInfo();
        // Driver profile fields, isCorporateFleet included, are added only when basic info is
        // loaded, so JS must expect them to be missing.
        if (basicInfo != null) {
            info.put("cityId", basicInfo.cityId);
            info.put("carType", basicInfo.carType);
            info.put("vehicleBizType", basicInfo.vehicleBizType);
            info.put("driverName", basicInfo.driverName);
            info.put("driverType", basicInfo.driverType);
            info.put("carRouteType", basicInfo.carRouteType);
            info.put("carTypeName", basicInfo.carTypeName);
            info.put("openCId", basicInfo.openCId);
            info.put("probationPeriod", basicInfo.probationPeriod);
            info.put("isCorporateFleet", DriverManager.getInstance().isSpecialDriver());
        }

        // sessionId falls back to an empty string when not stored; the state fields below are
        // always present.
        info.put("sessionId", SpService.getInstance().global().getString("sessionId", ""));
        info.put("workState", DriverManager.getInstance().getWorkState());
        info.put("isOnline", DriverStateManager.INSTANCE.getOnlineState());
        info.put("isBusy", DriverStateManager.INSTANCE.getWorkState());
        info.put("vehicleGaodeConfig", DriverManager.getInstance().getVehicleGaodeConfig());
        return info;
    }

    @JsMethod("setMarketNavigateMerchantInfo")
    public static void setMarketNavigateInfo(boolean show,MerchantMatchInfo info){
    }

    @JsMethod("setStatusBarContentColor")
    public static void setStatusBarContentColor(HummerContext context, int type) {

    }

}
