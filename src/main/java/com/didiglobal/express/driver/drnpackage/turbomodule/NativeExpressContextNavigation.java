/*
 * Static helpers that open app screens and routes, chiefly a navigation flow gated on permissions.
 * navigateWithLocationCheck checks background location on Android 10 and above, then
 * navigateWithFloatPermission checks the overlay permission, and that path reaches sendNaviConfigs
 * only when both pass. A missing permission leads to a dialog instead; after a background-location
 * grant the flow resumes through EasyPermissions callbacks set on an IPermissionPage activity. The
 * remaining methods open feedback, privacy recall, visitor login and QR scanner screens,
 * preferring the top activity as context.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didiglobal.express.driver.BaseApplication;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.audiorecord.IPermissionPage;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.hummer.export.ExpressContext;
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.H5QrScannerActivity;
import com.didiglobal.express.driver.ui.VisitorActivity;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.didiglobal.express.driver.utils.DialogUtils;
import com.didiglobal.express.driver.utils.PermissionUtils;
import com.didiglobal.express.driver.v2.main.EDMainActivity;
import com.didiglobal.express.driver.v2.webview.WebViewFragmentV2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class NativeExpressContextNavigation {
    public static final String TAG = "NativeExpressContextNavigation";
    /**
     * Prefers the top activity and falls back to the application context; with neither, the call
     * is dropped.
     */
    public static void navigateWithLocationCheck(String param) {
        Context businessContext = ActivityUtils.getTopActivity();
        if (businessContext == null) {
            businessContext = DriverApplication.getInstance();
        }
        if(businessContext == null) {
            return;
        }
        // Background location is a separate permission only from Android 10 (Q), so older versions
        // go straight to the overlay check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            navigateWithFloatPermission(businessContext, param);
        } else {
            int permissionGranted = ContextCompat.checkSelfPermission(businessContext,
                                                "android.permission.ACCESS_BACKGROUND_LOCATION");
            if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
                navigateWithFloatPermission(businessContext, param);
            } else {
                // The config string travels with the request so the flow can resume with it once
                // the permission is granted.
                requestBackgroundLocation(false, param);
            }
        }
    }

    public static void navigateWithFloatPermission(Context context, String param) {
        // Without overlay permission the navigation is not sent: the dialog asks for the
        // permission and a tracking event is recorded, and nothing here resumes the flow
        // afterwards.
        if (!PermissionUtils.canDrawOverlays(context)) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity == null) {
                LogService.getInstance().infoWithTag(TAG, "======>checkFloatPermission topActivity is null");
                return;
            }
            showFloatPermissionDialog(topActivity);
            Event event = new Event("freight_no_float_window_sw");
            TraceHelper.trackOmegaEvent(event);
        } else {
            sendNaviConfigs(param);
        }
    }

    public static void openFeedback(Context context, Map<String, Object> params) {
        // The params go into a shared static field before the feedback route opens, and remain
        // there afterwards.
        BaseApplication.feedBackExtraData = params;
        OPRouteJsBridge.INSTANCE.navigateTo(context,
                "native://feedback", null);

    }

    public static void sendNaviConfigs(String param) {
        // Wraps the raw string under naviConfigs and routes to the native navigation page with the
        // application context, so no visible activity is needed.
        Map extParams = new HashMap<>();
        extParams.put("naviConfigs",param);
        OPRouteJsBridge.INSTANCE.navigateToNative(DriverApplication.getInstance(),"navigation",extParams);
    }
    
    public static void openFusionRecallPrivacy(Context context, int type) {
        String recallHtmlUrl = "&moduleName=EDFusionRecallPrivacyBridge&bridgeType=fusion";
        StringBuilder sb = new StringBuilder();
        sb.append("appid=").append(CommonUtils.getAppId());
        // The URL is base + appid=<app id> + &role=28 + the module part, e.g. app id 7 gives base
        // + appid=7&role=28&moduleName=EDFusionRecallPrivacyBridge&bridgeType=fusion; the base is
        // used as is, so it has to end where a query parameter may follow.
        recallHtmlUrl = Env.getAccountDeleteUrl() + sb.toString() + "&role=28" + recallHtmlUrl;
        // Only type 1 adds &recall=1; any other value opens the page without it.
        if (type == 1) {
            recallHtmlUrl += "&recall=1";
        }
        WebViewFragmentV2.show(context, recallHtmlUrl);
    }

    public static void openVisitorActivity(Context context) {
        VisitorActivity.Companion.openLogin(context);
    }

    /**
     * Confirm starts the overlay permission flow through ExpressContext; cancel does nothing.
     */
    public static void showFloatPermissionDialog(final Activity activity) {
        String title = activity.getString(R.string.string_open_float);
        String content = activity.getString(R.string.string_suggest_open_float);
        String okHint = activity.getString(R.string.agree);
        String noHint = activity.getString(R.string.disagree);
        DialogUtils.showSimpleDialog(activity, title, content, okHint, noHint,
                true, true, new DialogUtils.AlertDialogBtnClickListener() {
                    @Override
                    public void onConfirm() {
                        ExpressContext.startFloatingPremission(activity);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * fromDenied picks between two dialogs: the first asks for the runtime permission with request
     * code 1000, the second, shown after a denial, sends the user to the permission settings with
     * request code 1001.
     */
    public static void requestBackgroundLocation(boolean fromDenied, String naviConfigsStr) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        // Callbacks are installed only on IPermissionPage activities: a grant resumes navigation
        // with the saved config string, and a denial re-enters this method with fromDenied true to
        // show the settings dialog. On other activities the dialog still shows, but nothing here
        // continues the flow.
        if (activity instanceof IPermissionPage) {
            ((IPermissionPage) activity).setPermissionCallbacks(new EasyPermissions.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                    navigateWithFloatPermission(activity, naviConfigsStr);
                }

                @Override
                public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                    requestBackgroundLocation(true, naviConfigsStr);
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, @NonNull
                        String[] permissions, @NonNull int[] grantResults) {

                }
            });
        }
        // The tracking event is recorded each time a dialog is shown, on the first request and
        // after a denial alike.
        Event event = new Event("freight_no_bg_loction_sw");
        TraceHelper.trackOmegaEvent(event);
        String title = !fromDenied ? "请打开后台定位权限" : "打开后台定位权限失败";
        String content = "我们需要获取您的后台定位权限，请将app定位权限设置为始终允许或一律允许";
        String okHint = !fromDenied ? "同意" : "去设置";
        String noHint = !fromDenied ? "不同意" : "取消";
        DialogUtils.showSimpleDialog(activity, title, content, okHint, noHint,
                true, true, new DialogUtils.AlertDialogBtnClickListener() {
                    @Override
                    public void onConfirm() {
                        if (!fromDenied) {
                            ActivityCompat.requestPermissions(
                                    activity,
                                    new String[] { "android.permission.ACCESS_BACKGROUND_LOCATION" },
                                    1000);
                        } else {
                            PermissionUtils.openPermissionSettings(
                                    activity,
                                    1001);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public static void openH5QrScanner() {
        Context topContext = ActivityUtils.getTopActivity();
        Context targetContext = topContext;
        if (targetContext == null) {
            targetContext = DriverApplication.getInstance();
        }
        // On the main activity the scanner is first tried as an in-app fragment on the back stack;
        // only when that route is not handled does it fall back to the standalone activity.
        if (targetContext instanceof EDMainActivity) {
            boolean handled = ((EDMainActivity) targetContext).navigateWithBackStack(
                    "ed://router/fragment/h5_qr_scanner_v2",
                    null,
                    true);
            LogService.getInstance().infoWithTag(TAG, "toScanView action=navigateH5QrFragment handled=" + handled);
            if (handled) {
                return;
            }
        }
        Intent intent = new Intent(targetContext, H5QrScannerActivity.class);
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, which is
        // the case only when there was no top activity.
        if (topContext == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        targetContext.startActivity(intent);
    }
}
