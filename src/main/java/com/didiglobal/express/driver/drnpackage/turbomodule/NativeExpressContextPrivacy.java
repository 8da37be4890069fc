/*
 * Bridges permission checks from the React Native side to Android runtime permissions. Each check
 * first finds a live activity that implements IPermissionPage and shows a privacy explanation
 * dialog. It then starts a request whose callbacks dismiss that dialog and settle the Promise or
 * Callback with true or false. Location and storage go through checkPermission, which also starts
 * location when both location permissions come back granted; audio and camera use their own
 * request helpers with equivalent callbacks. The has* methods answer at once and show no UI. The
 * privacy dialog lives in PrivacyDialogUtils, so the location and audio checks dismiss any earlier
 * dialog before showing their own.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didichuxing.apollo.sdk.Apollo;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.audiorecord.IPermissionPage;
import com.didiglobal.express.driver.audiorecord.RecordInspector;
import com.didiglobal.express.driver.networkstate.NetworkStateManager;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.listenorderdetect.DispatchManager;
import com.didiglobal.express.driver.utils.FileUtil;
import com.didiglobal.express.driver.utils.ImageUtils;
import com.didiglobal.express.driver.utils.PermissionUtils;
import com.didiglobal.express.driver.utils.PrivacyDialogUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class NativeExpressContextPrivacy {
    public static final String TAG = "NativeExpressContextPrivacy";
    /**
     * startLocationIfGranted counts granted entries against this array, so a count of 2 means both
     * granted only while it holds exactly these two distinct permissions.
     */
    public static String[] LOCATION_PERMISSIONS = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    /**
     * Resolves false at once when no usable activity exists; otherwise the promise is settled
     * later by the callbacks that checkPermission builds.
     */
    public static void checkLocationPermission(Context context, Promise callback) {
        Activity activity = getValidActivity(context);
        if (activity == null) {
            callback.resolve(false);
            return;
        }
        String locationInfo = activity.getString(R.string.permission_location_tip);
        // The tip text depends on API level: exactly 29 gets the _10 text, anything above 29 gets
        // the _11 text, and lower levels keep the default; for example, SDK 33 takes the _11 text.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion == 29) {
            locationInfo = activity.getString(R.string.permission_location_tip_10);
        } else if (sdkVersion > 29) {
            locationInfo = activity.getString(R.string.permission_location_tip_11);
        }
        // The dialog's buttons do nothing, so the dialog is closed only by dismissDialog in the
        // permission callbacks or before the next check.
        PrivacyDialogUtils.dismissDialog();
        PrivacyDialogUtils.showPrivacyDialog(
                activity,
                "",
                locationInfo,
                null,
                null,
                true,
                false,
                new PrivacyDialogUtils.AlertDialogBtnClickListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
        // The same tip text shown in the dialog is passed as the rationale for the request.
        checkPermission(activity, callback, locationInfo, LOCATION_PERMISSIONS);
    }

    // Runs the check that belongs to the given type
    public static void checkPermissionByType(Context context, String type, Promise callback) {
        // Unknown types do nothing; the callback is settled once the action has been started.
        if ("locationAuth".equals(type)) {
            PermissionUtils.goToAppPermissionSettings();
        } else if ("netNormal".equals(type)) {
            // Receives the caller's raw context, not the activity checked by getValidActivity.
            DispatchManager.INSTANCE.checkNetwork(context);
        }
        callback.resolve(null);
    }

    /**
     * 检查是否有音频权限
     */
    public static void checkAudioPermission(Context context, Promise callback) {
        Activity activity = getValidActivity(context);
        // Built before the null check but used only after it. Because getValidActivity returns
        // only IPermissionPage activities, the instanceof test in onPermissionsDenied holds
        // whenever the request actually runs.
        EasyPermissions.PermissionCallbacks checkAudioPermissionCallback = new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                PrivacyDialogUtils.dismissDialog();
                callback.resolve(true);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                PrivacyDialogUtils.dismissDialog();
                if (activity instanceof IPermissionPage) {
                    if (((IPermissionPage) activity).arePermissionsGranted(perms)) {
                        callback.resolve(false);
                        return;
                    }
                    callback.resolve(false);
                }
            }

            // Left empty; outcomes are handled in the granted and denied callbacks.
            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            }
        };

        if (activity == null) {
            callback.resolve(false);
            return;
        }
        String audioInfo = activity.getString(R.string.permission_audio_tip);
        PrivacyDialogUtils.dismissDialog();
        PrivacyDialogUtils.showPrivacyDialog(
                activity,
                "",
                audioInfo,
                null,
                null,
                true,
                false,
                new PrivacyDialogUtils.AlertDialogBtnClickListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        // The promise is settled only inside checkAudioPermissionCallback, once RecordInspector
        // reports a result.
        RecordInspector.getInstance().checkRecordPermission(activity, checkAudioPermissionCallback);
    }

    public static void checkStoragePermission(Context context, Promise callback) {
        Activity activity = getValidActivity(context);

        if (activity == null) {
            callback.resolve(false);
            return;
        }
        String locationInfo = activity.getString(R.string.permission_read_tip);
        // Unlike the location and audio checks, this does not dismiss an earlier dialog before
        // showing its own.
        PrivacyDialogUtils.showPrivacyDialog(
                activity,
                "",
                locationInfo,
                null,
                null,
                false,
                false,
                new PrivacyDialogUtils.AlertDialogBtnClickListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // Uses the same FileUtil.getMediaPermissions list as hasStoragePermission, so the request
        // and the synchronous check cover the same set.
        checkPermission(activity, callback, locationInfo, FileUtil.getMediaPermissions());
    }

    /**
     * Prefers the top activity and falls back to the given context only if that context is an
     * Activity; both must pass isPermissionPageAlive. For example, if the top activity is
     * finishing and the context is not an Activity, the result is null.
     */
    public static Activity getValidActivity(Context activity) {
        Activity mCurrentActivity = ActivityUtils.getTopActivity();
        if (isPermissionPageAlive(mCurrentActivity))
            return mCurrentActivity;
        Activity contextActivity = activity instanceof Activity ? ((Activity) activity) : null;
        if (isPermissionPageAlive(contextActivity))
            return contextActivity;
        return null;
    }

    public static void stopAudioCheck(Context context) {
        RecordInspector.getInstance().resetPermissions(context);
    }

    public static boolean hasCoarseLocationPermission(Context context) {
        return hasPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    /**
     * True only when both coarse and fine are held, while hasCoarseLocationPermission needs coarse
     * alone.
     */
    public static boolean hasLocationPermission(Context context) {
        return hasPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
    }

    /**
     * Resolves false without a usable activity; otherwise the dialog is shown first and the
     * promise is settled from checkCameraPermissionCallback after ImageUtils makes the request.
     */
    public static void checkCameraPermission(Context context, Promise callback) {
        Activity activity = getValidActivity(context);
        if (activity == null) {
            callback.resolve(false);
            return;
        }
        String locationInfo = activity.getString(R.string.permission_camera_tip);
        PrivacyDialogUtils.showPrivacyDialog(
                activity,
                "",
                locationInfo,
                null,
                null,
                false,
                false,
                new PrivacyDialogUtils.AlertDialogBtnClickListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        EasyPermissions.PermissionCallbacks checkCameraPermissionCallback = new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                LogService.getInstance().warn(TAG, "checkCameraPermission onPermissionsGranted");

                PrivacyDialogUtils.dismissDialog();
                callback.resolve(true);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                PrivacyDialogUtils.dismissDialog();

                // Denial settles the promise only for IPermissionPage activities, which
                // getValidActivity guarantees here.
                if (activity instanceof IPermissionPage) {
                    if (((IPermissionPage) activity).arePermissionsGranted(perms)) {
                        LogService.getInstance().warn(TAG, "checkCameraPermission onPermissionsDenied 2");
                        callback.resolve(false);
                        return;
                    }
                    LogService.getInstance().warn(TAG, "checkCameraPermission onPermissionsDenied 1");
                    callback.resolve(false);
                }
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            }
        };
        ImageUtils.requestCameraPermission(activity, new String[]{Manifest.permission.CAMERA}, checkCameraPermissionCallback);
    }

    /**
     * The callback is typed as Object so one path serves both a bridge Callback and a Promise;
     * resolveCallback does the dispatch. On grant it dismisses the dialog, may start location,
     * calls Apollo.c() and then resolves true.
     */
    public static void checkPermission(Activity activity, Object callback, String info, String[] permissions) {
        EasyPermissions.PermissionCallbacks callbacks = new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                LogService.getInstance().info(TAG, "[checkPermission] onPermissionsGranted");

                PrivacyDialogUtils.dismissDialog();
                // For a storage request the granted list holds no location entries, so location is
                // not started.
                startLocationIfGranted(perms);
                Apollo.c();
                resolveCallback(callback, true);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                PrivacyDialogUtils.dismissDialog();

                // Both outcomes inside this branch resolve false; they differ only in the logged
                // message.
                if (activity instanceof IPermissionPage) {
                    if (((IPermissionPage) activity).arePermissionsGranted(perms)) {
                        LogService.getInstance().info(TAG, "checkPermission onPermissionsDenied 2");
                        resolveCallback(callback, false);
                        return;
                    }
                    LogService.getInstance().info(TAG, "checkPermission onPermissionsDenied 1");
                    resolveCallback(callback, false);
                }
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            }
        };
        // PermissionUtils gets the info text as the rationale and reports back through these
        // callbacks.
        PermissionUtils.requestPermissionsWithRationale(activity, permissions, info, callbacks);
    }

    // Starts location once both location permissions have been granted
    public static void startLocationIfGranted(List<String> perms) {
        // A null or empty granted list starts nothing.
        if (perms == null || perms.size() <= 0) {
            return;
        }

        // Counts granted entries that match LOCATION_PERMISSIONS. For example, [COARSE, FINE]
        // gives 2 and starts location, while [COARSE] gives 1 and does not. A repeated entry would
        // also add to the count.
        int num = 0;
        for (String perm : perms) {
            for (String s : LOCATION_PERMISSIONS) {
                if (s.equals(perm)) {
                    num++;
                }
            }
        }

        if (num == 2) {
            LocationService.getInstance().startLocation();
        }
    }

    /**
     * A null activity fails the instanceof test, so null returns false without calling
     * isFinishing.
     */
    public static boolean isPermissionPageAlive(Activity activity) {
        return activity instanceof IPermissionPage && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkStateManager.getInstance().isNetworkAvailable(context);
    }

    public static boolean hasCameraPermission(Context context) {
        return hasPermissions(context, new String[]{Manifest.permission.CAMERA});
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermissions(context, FileUtil.getMediaPermissions());
    }

    public static boolean hasAudioPermission(Context context) {
        return hasPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * Every has* method routes through here, so they all share PermissionUtils' rule for multiple
     * permissions.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        return PermissionUtils.hasPermissions(context, permissions);
    }

    /**
     * Any other callback type is ignored without an error. A Callback receives the boolean as its
     * single argument.
     */
    public static void resolveCallback(Object callback, boolean isSuccess) {
        if (callback instanceof Callback) {
            ((Callback) callback).invoke(isSuccess);
        } else if (callback instanceof Promise) {
            ((Promise) callback).resolve(isSuccess);
        }
    }
}
