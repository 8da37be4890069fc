/*
 * Starts native navigation for React Native after two permission gates have passed. `launchNavi`
 * first checks background location on Android Q and later. If that permission is missing, it shows
 * an explanatory dialog and stops. Otherwise `checkFloatingWin` checks overlay permission, and
 * either routes to the native "navigation" page or shows the overlay dialog. The `naviConfigs`
 * string passes through both gates unchanged into the route parameters. Each gate records an Omega
 * event when it blocks and a dialog is about to be shown.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.didichuxing.omega.sdk.common.record.Event
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeMapServiceSpec
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.hummer.export.ExpressContext
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.ui.CustomHummerActivity
import com.didiglobal.express.driver.utils.DialogUtils
import com.didiglobal.express.driver.utils.PermissionUtils
import com.facebook.react.bridge.ReactApplicationContext
import pub.devrel.easypermissions.EasyPermissions
import java.util.HashMap

class NativeMapService(private val reactContext: ReactApplicationContext) :
    NativeMapServiceSpec(reactContext) {
    val TAG: String = "NativeMapService"

    /**
     * This is the second gate. With overlay permission granted, it navigates immediately.
     * Otherwise it only shows the dialog, whose confirm button opens the overlay permission flow;
     * nothing here navigates afterwards.
     */
    private fun checkFloatingWin(context: Context, naviConfigs: String?) {
        if (PermissionUtils.canDrawOverlays(context)) {
            gotoNavi(naviConfigs)
        } else {
            val act = ActivityUtils.getTopActivity()
            // Returning here also skips the tracking event, so `freight_no_float_window_sw` is
            // recorded only when the dialog is actually shown.
            if (act == null) {
                LogService.getInstance().infoWithTag(TAG, "======>checkFloatPermission topActivity is null")
                return
            }
            showFloatingWindowDialog(act)

            //统计无悬浮窗权限但要加载悬浮窗的次数
            TraceHelper.trackOmegaEvent(Event("freight_no_float_window_sw"))
        }
    }

    private fun gotoNavi(naviConfigs: String?) {
        // `naviConfigs` is stored under the key "naviConfigs" even when it is null. The route is
        // opened with the context from `ExpressContext`, not with the caller's context.
        val params: MutableMap<String, String?> = HashMap()
        params["naviConfigs"] = naviConfigs
        OPRouteJsBridge.navigateToNative(ExpressContext.getContext(), "navigation", params)
    }

    /**
     * Confirm passes the activity to `ExpressContext.startFloatingPremission`. Cancel does
     * nothing, so navigation stays blocked.
     */
    private fun showFloatingWindowDialog(activity: Activity) {
        DialogUtils.showSimpleDialog(
            activity,
            activity.getString(R.string.string_open_float),
            activity.getString(R.string.string_suggest_open_float),
            activity.getString(R.string.agree),
            activity.getString(R.string.disagree),
            true, true,
            object : DialogUtils.AlertDialogBtnClickListener {
                override fun onConfirm() {
                    ExpressContext.startFloatingPremission(activity)
                }

                override fun onCancel() {}
            })
    }

    /**
     * With `afterRequest` false, this is the first prompt: its confirm button makes a runtime
     * request with code 1000. With `afterRequest` true, it follows a denial: the title and buttons
     * change, and confirm opens the settings screen with code 1001.
     */
    private fun showLocationPermDeniedDialog(
        afterRequest: Boolean,
        naviConfigs: String?
    ) {
        val topActivity: Activity? = ActivityUtils.getTopActivity()
        // With no top activity, neither the dialog nor the tracking event happens.
        if (topActivity == null) {
            return
        }

        // Only CustomHummerActivity gets callbacks. Through them, onPermissionsGranted continues to the overlay
        // check with the original naviConfigs, and onPermissionsDenied shows this dialog again in afterRequest mode.
        // On any other activity the dialog still shows, but its result never resumes navigation.
        if (topActivity is CustomHummerActivity) {
            val callback: EasyPermissions.PermissionCallbacks = object : EasyPermissions.PermissionCallbacks {
                override fun onPermissionsGranted(requestCode: Int, list: List<String?>) {
                    checkFloatingWin(topActivity, naviConfigs)
                }

                override fun onPermissionsDenied(requestCode: Int, list: List<String?>) {
                    showLocationPermDeniedDialog(true, naviConfigs)
                }

                override fun onRequestPermissionsResult(
                    requestCode: Int,
                    permissions: Array<String?>,
                    grantResults: IntArray
                ) {
                }
            }
            // The callbacks are installed before the dialog is shown, so they are in place when
            // the request made from `onConfirm` returns its result.
            topActivity.setPermissionCallbacks(callback)
        }

        //统计无后台定位权限但要加载后台定位感知的次数
        TraceHelper.trackOmegaEvent(Event("freight_no_bg_loction_sw"))
        DialogUtils.showSimpleDialog(
            topActivity,
            if (!afterRequest) "请打开后台定位权限" else "打开后台定位权限失败",
            "我们需要获取您的后台定位权限，请将app定位权限设置为始终允许或一律允许",
            if (!afterRequest) "同意" else "去设置",
            if (!afterRequest) "不同意" else "取消",
            true, true,
            object : DialogUtils.AlertDialogBtnClickListener {
                override fun onConfirm() {
                    if (!afterRequest) {
                        // Request code 1000 is what the `CustomHummerActivity` callbacks answer
                        // for. `ACCESS_BACKGROUND_LOCATION` is requested only on paths that start
                        // from `launchNavi`'s Q-or-later branch.
                        ActivityCompat.requestPermissions(
                            topActivity,
                            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                            1000
                        )
                    } else {
                        PermissionUtils.openPermissionSettings(topActivity, 1001)
                    }
                }

                override fun onCancel() {}
            })
    }

    override fun getName(): String {
        return NAME
    }


    override fun launchNavi(naviConfigs: String?) {
        // The top activity is preferred and the application is the fallback; both are
        // `ContextWrapper`s. The second null check covers the case where
        // `DriverApplication.getInstance()` also yields null.
        var currentContext: ContextWrapper? = ActivityUtils.getTopActivity()
        if (currentContext == null) {
            currentContext = DriverApplication.getInstance()
        }
        if (currentContext == null) {
            return
        }
        var canNavi = false
        // Before Q, background location is not a separate permission, so navigation may proceed.
        // From Q on, a missing grant shows the dialog and ends this call without navigating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat
                    .checkSelfPermission(
                        currentContext,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
            ) {
                canNavi = true
            } else {
                showLocationPermDeniedDialog(false, naviConfigs)
            }
        } else {
            canNavi = true
        }
        if (canNavi) {
            checkFloatingWin(currentContext, naviConfigs)
            return
        }
    }

    companion object {
        const val NAME: String = "NativeMapService"
    }
}
