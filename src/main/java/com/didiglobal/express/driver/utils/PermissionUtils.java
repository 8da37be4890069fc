/*
 * Runtime-permission requests go through EasyPermissions, with the caller's callbacks wrapped in
 * CallbackWrapper and installed on the requesting IPermissionPage activity or BaseFragment, so
 * that results flow back through the wrapper. All calls share two static values: the
 * pendingPermissions set, which activity requests fill before asking and the wrapper's granted
 * path empties, and the requestCode counter, which each convenience request bumps first. For
 * permissions that stay refused, a non-cancelable explanation dialog leads to a settings screen.
 * That screen is picked by a substring match on the device manufacturer and falls back to the
 * app-details page. Overlay permission checks and a vendor floating-window screen are also
 * provided.
 */
package com.didiglobal.express.driver.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.audiorecord.IPermissionPage;
import com.didiglobal.express.driver.event.RecordStatus;
import com.didiglobal.express.driver.event.RecordStatusEvent;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.base.BaseFragment;
import com.didiglobal.express.driver.ui.listenorderdetect.DispatchManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtils {

    public final static String logTag = "ExpressDriver_PermissionUtils";
    /**
     * Holds permissions that have been requested but not yet cleared by a CallbackWrapper's onPermissionsGranted.
     * Entries are removed only there.
     */
    public final static Set<String> pendingPermissions = new HashSet<>();
    /**
     * Read once when the class loads; getPermissionSettingIntent matches against this value.
     */
    public static final String manufacturer = Build.MANUFACTURER;
    /**
     * Shared counter that starts at 1000. Each convenience request pre-increments it, so the first
     * one uses 1001, the next 1002, and so on.
     */
    public static int requestCode = 1000;

    /**
     * If the manufacturer-specific intent fails to start (for example, no activity resolves it),
     * the exception is logged and DispatchManager's generic settings route is used instead. The
     * requestCode is passed through, so the activity can receive the result in onActivityResult.
     */
    public static void openPermissionSettings(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(PermissionUtils.getPermissionSettingIntent(DriverApplication.getInstance()), requestCode);
        } catch (final Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(logTag, "invoke go2PermissionSetting failed.", e);
            DispatchManager.INSTANCE.openSettings(activity);
        }
    }

    /**
     * The message is built by appending one string per permission group found in requireSetting:
     * storage, location and phone state, in that order. An empty list, or one with none of these
     * permissions, gives an empty message.
     */
    public static void showPermissionDescriptionDialog(final Activity activity, final int requestCode, List<String> requireSetting) {
        StringBuilder description = new StringBuilder();
        if (requireSetting.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                || requireSetting.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            description.append(activity.getString(R.string.permission_description_store));
        }
        if (requireSetting.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                || requireSetting.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            description.append(activity.getString(R.string.permission_description_location));
        }

        if (requireSetting.contains(Manifest.permission.READ_PHONE_STATE)) {
            description.append(activity.getString(R.string.permission_description_imei));
        }

        // The dialog can't be dismissed by a back press or an outside touch, so the user must
        // either go to settings or let the activity finish.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setPositiveButton(R.string.permission_description_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPermissionSettings(activity, requestCode);
                    }
                })
                .setNegativeButton(R.string.permission_description_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setMessage(description.toString())
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(@NonNull Activity activity, int requestCode, String[] perms, String rationale, @NonNull EasyPermissions.PermissionCallbacks callbacks) {
        if (activity == null) {
            throw new RuntimeException("activity should not be null");
        }
        if (callbacks == null) {
            throw new RuntimeException("callbacks should not be null");
        }
        // The activity must be an IPermissionPage, because the wrapper is installed through
        // setPermissionCallbacks and the page is asked about granted state below.
        if (!(activity instanceof IPermissionPage)) {
            throw new RuntimeException("activity should be IPermissionPage");
        }
        // Every path reports through the wrapper, so onPermissionsGranted clears these permissions from
        // pendingPermissions.
        CallbackWrapper callbackWrapper = new CallbackWrapper(callbacks);

        boolean hasPermissions = EasyPermissions.hasPermissions(activity, perms);
        if (!hasPermissions) {
            IPermissionPage page = (IPermissionPage) activity;
            // The wrapper is installed before the request is sent, so the page's permission
            // results are routed through it.
            page.setPermissionCallbacks(callbackWrapper);
            // True only if every requested permission is already in pendingPermissions. An empty
            // perms array leaves it true.
            boolean allPendingPermissions = true;
            for (String permission : perms) {
                if (!pendingPermissions.contains(permission)) {
                    allPendingPermissions = false;
                    break;
                }
            }
            // On this early return, nothing is added to pendingPermissions or removed from it,
            // because the denied path doesn't touch the set. AgreeBuriedPointUtil is not notified
            // either.
            if (allPendingPermissions && page.arePermissionsGranted(Arrays.asList(perms))) {
                // 所有权限都已处于 pending 状态且页面满足条件时，直接回调 P，不再重复请求
                callbackWrapper.onPermissionsDenied(requestCode, Arrays.asList(perms));
                return;
            }
            // The permissions are marked pending before asking. They stay in the set until a
            // granted callback on some wrapper removes them.
            pendingPermissions.addAll(Arrays.asList(perms));
            EasyPermissions.requestPermissions(activity, rationale, requestCode, perms);
        } else {
            // Permissions that are already held are reported at once via onPermissionsGranted, which also clears
            // their pending entries.
            callbackWrapper.onPermissionsGranted(requestCode, Arrays.asList(perms));
        }
        // Reached on both the request path and the already-granted path, recording whether the
        // permissions were held when checked.
        AgreeBuriedPointUtil.INSTANCE.onPermissionResult(perms, hasPermissions);
    }

    /**
     * Wraps caller callbacks to keep pendingPermissions in step. onPermissionsDenied and onRequestPermissionsResult
     * are forwarded unchanged.
     */
    public static class CallbackWrapper implements EasyPermissions.PermissionCallbacks {

        public final EasyPermissions.PermissionCallbacks wrappedCallbacks;

        public CallbackWrapper(@NonNull EasyPermissions.PermissionCallbacks callbacks) {
            this.wrappedCallbacks = callbacks;
        }

        @Override
        public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
            // The set is cleared before any event is posted or the caller is notified, so a
            // callback that starts a new request already sees these permissions as no longer
            // pending.
            if (perms != null) {
                pendingPermissions.removeAll(perms);
            }

            // If RECORD_AUDIO is in the list, RecordStatusEvent(PERMISSION_GRATED) is posted before the wrapped
            // callback runs.
            if (perms != null && perms.contains(Manifest.permission.RECORD_AUDIO)) {
                EventService.postEvent(new RecordStatusEvent(RecordStatus.PERMISSION_GRATED));
            }

            wrappedCallbacks.onPermissionsGranted(requestCode, perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
            wrappedCallbacks.onPermissionsDenied(requestCode, perms);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            wrappedCallbacks.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Both convenience variants pre-increment the shared requestCode, so each call gets a fresh
     * code. The variant without rationale passes an empty rationale string.
     */
    public static void requestPermissionsWithRationale(Activity activity, String[] perms, String rationale, EasyPermissions.PermissionCallbacks callbacks) {
        requestPermissions(activity, ++requestCode, perms, rationale, callbacks);
    }

    public static void requestPermissionsWithoutRationale(Activity activity, String[] perms, EasyPermissions.PermissionCallbacks callbacks) {
        requestPermissions(activity, ++requestCode, perms, "", callbacks);
    }

    /**
     * The explicit component belongs to the vendor's security centre. NEW_TASK allows a
     * non-activity context to start it, and a failure to launch is only logged.
     */
    public static void openOppoFloatWindowSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(logTag, "启动oppo悬浮窗权限界面失败.", e);
        }
    }

    /**
     * 申请权限
     */
    public static void requestFragmentPermissions(@NonNull BaseFragment fragment, String[] perms, String rationale, @NonNull EasyPermissions.PermissionCallbacks callbacks) {
        CallbackWrapper callbackWrapper = new CallbackWrapper(callbacks);
        // The code is bumped here as well, but this fragment path neither adds to
        // pendingPermissions nor records the result with AgreeBuriedPointUtil.
        ++requestCode;
        if (EasyPermissions.hasPermissions(fragment.getActivity(), perms)) {
            callbackWrapper.onPermissionsGranted(requestCode, Arrays.asList(perms));
        } else {
            fragment.setPermissionCallbacks(callbackWrapper);
            EasyPermissions.requestPermissions(fragment, rationale, requestCode, perms);
        }
    }


    /**
     * Matches only the exact substrings "OPPO" or "oppo" in the manufacturer string, so "Oppo"
     * would not match.
     */
    public static boolean isOppoDevice() {
        String brand = Build.MANUFACTURER;
        if (brand.contains("OPPO") || brand.contains("oppo")) {
            return true;
        }
        return false;
    }

    /**
     * check permission for perms
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // A null context returns false without recording anything. Otherwise, the result is
        // recorded with AgreeBuriedPointUtil before it is returned.
        if (null == context) {
            return false;
        }
        boolean hasPermissions = EasyPermissions.hasPermissions(context, perms);
        // 记录埋点
        AgreeBuriedPointUtil.INSTANCE.onPermissionResult(perms, hasPermissions);
        return hasPermissions;
    }

    /**
     * 打开权限设置页面
     */
    public static void goToAppPermissionSettings() {
        // The application context is used here, so NEW_TASK is required to start an activity. Only
        // ActivityNotFoundException is caught.
        try {
            Intent intent = PermissionUtils.getPermissionSettingIntent(DriverApplication.getInstance());
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DriverApplication.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogService.getInstance().errorWithTagAndThrowable(logTag, "invoke go2PermissionSetting failed.", e);
        }
    }

    public static boolean canDrawOverlays(Context context) {
        boolean result = true;
        // From API 26 (O) the overlay op is checked through AppOpsManager, and only MODE_ALLOWED
        // counts as granted. Below that, Settings.canDrawOverlays decides. A missing AppOpsManager
        // is reported as not allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsMgr == null) {
                return false;
            }
            int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context
                    .getPackageName());
            result = mode == AppOpsManager.MODE_ALLOWED;
        } else {
            result = Settings.canDrawOverlays(context);
        }
        return result;
    }

    /**
     * Opens the system app-details page for this package, identified by a "package:" URI. Most
     * vendor branches below reuse this intent.
     */
    public static Intent getAppDetailsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    public static Intent getXiaomiPermissionIntent(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return intent;
    }

    public static Intent getHuaweiPermissionIntent(Context context) {
        return getAppDetailsIntent(context);
    }


    public static Intent getOppoPermissionIntent(Context context) {
        return getAppDetailsIntent(context);
    }

    /**
     * From API 25 (N_MR1) the generic app-details page is used. Below that, an explicit vendor
     * security activity receives the package name as an extra.
     */
    public static Intent getMeizuPermissionIntent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // 7.1及以上
            return getAppDetailsIntent(context);

        } else {
            // 7.1以下
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", context.getPackageName());
            intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity"));
            return intent;

        }
    }

    /**
     * The package name goes in the "packagename" extra. The target component depends on whether
     * the API level is at least 25.
     */
    public static Intent getVivoPermissionIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packagename", context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            intent.setComponent(new ComponentName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
        } else {
            intent.setComponent(new ComponentName("com.iqoo.secure",
                    "com.iqoo.secure.safeguard.SoftPermissionDetailActivity"));
        }
        return intent;
    }

    public static Intent getSamsungPermissionIntent(Context context) {
        return getAppDetailsIntent(context);
    }

    public static Intent getSmartisanPermissionIntent(Context context) {
        return getAppDetailsIntent(context);
    }

    /**
     * Branches are tried in order and the first substring match wins; the match uses the case
     * written here. Any manufacturer that matches none of them gets the generic app-details
     * intent.
     */
    public static Intent getPermissionSettingIntent(Context context) {
        Intent result = null;
        if (manufacturer.contains("huawei")) {
            result = getHuaweiPermissionIntent(context);
        } else if (manufacturer.contains("xiaomi")) {
            result = getXiaomiPermissionIntent(context);
        } else if (manufacturer.contains("oppo")) {
            result = getOppoPermissionIntent(context);
        } else if (manufacturer.contains("vivo")) {
            result = getVivoPermissionIntent(context);
        } else if (manufacturer.contains("samsung")) {
            result = getSamsungPermissionIntent(context);
        } else if (manufacturer.contains("meizu")) {
            result = getMeizuPermissionIntent(context);
        } else if (manufacturer.contains("smartisan")) {
            result = getSmartisanPermissionIntent(context);
        } else {
            result = getAppDetailsIntent(context);
        }
        return result;
    }


}
