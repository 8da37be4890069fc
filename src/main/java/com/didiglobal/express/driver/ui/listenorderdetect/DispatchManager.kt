/*
 * Turns an Answer into an action and supplies the yes/no checks for listen-order detection items.
 * handleAnswer first matches fixed answer ids to permission, settings or upgrade screens. Any
 * other id falls back to jumpUrl: http and https open a web page with the host placeholder filled
 * in, and hummer opens a page, with the listen-setting page sent to one of two drn pages depending
 * on driver type and a flag in Memory. The remaining methods read system, permission, location,
 * network and power state. The object keeps no state, so calls can come in any order.
 */
package com.didiglobal.express.driver.ui.listenorderdetect

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.core.location.LocationManagerCompat

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.didi.hummer.adapter.navigator.NavPage
import com.didi.hummer.module.Memory
import com.didi.hummerx.comp.lib.baidu.location.Location
import com.didi.hummerx.comp.lib.baidu.location.LocationService
import com.didiglobal.express.driver.constants.Constants
import com.didiglobal.express.driver.env.Env
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.hummer.export.ExpressContext
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge
import com.didiglobal.express.driver.manager.DriverManager
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.ui.listenorderdetect.bean.Answer
import com.didiglobal.express.driver.ui.webview.WebViewActivity
import com.didiglobal.express.driver.util.NetworkUtil
import com.didiglobal.express.driver.utils.PermissionUtils
import com.didiglobal.express.driver.utils.UpgradeSDKUtil

object DispatchManager {
    fun handleAnswer(answer: Answer) {
        // Any exception from parsing, lookup or navigation is caught below and only logged, so
        // callers never see a failure.
        try {
            val answerId = answer.answerId
            // This can be null; the id branches and web branches then do nothing, while the
            // generic hummer route still navigates with the application context.
            val currentActivity = ActivityUtils.getTopActivity()

            when (answerId) {
                100014 -> currentActivity?.let { ExpressContext.startFloatingPremission(it) }
                // Ids 100012 and 100013 lead to the same general settings screen.
                100012 -> currentActivity?.let { openSettings(it) }
                100011 -> currentActivity?.let { UpgradeSDKUtil.initImmediately(it) }
                100013 -> currentActivity?.let { openSettings(it) }
                // This branch needs no activity, so it runs even when there is none.
                100009 -> PermissionUtils.goToAppPermissionSettings()
                else -> {
                    val jumpUrl = answer.jumpUrl
                    // A null or empty jumpUrl ends dispatch with no action.
                    if (TextUtils.isEmpty(jumpUrl)) return
                    
                    val uri = Uri.parse(jumpUrl)
                    // The scheme is compared as written, and a scheme other than these three leads
                    // to no action.
                    when (uri.scheme) {
                        "http" -> {
                            if (null != currentActivity) {
                                WebViewActivity.startWebPage(currentActivity, jumpUrl?.replace("http://{host}", Env.getH5Url()))
                            }
                        }
                        "https" -> {
                            if (null != currentActivity) {
                                WebViewActivity.startWebPage(currentActivity, jumpUrl?.replace("https://{host}", Env.getH5Url()))
                            }
                        }
                        "hummer" -> {
                            val basicInfo = DriverManager.getInstance().basicInfo
                            // Stays false when basicInfo or driverType is missing or when
                            // driverType is neither listed value.
                            var isLogistics = false
                            
                            if (basicInfo != null && basicInfo.driverType != null) {
                                if (basicInfo.driverType == 5971 || basicInfo.driverType == 5972) {
                                    isLogistics = true
                                }
                            }
                            
                            if ("ListenSettingListPage.js" == uri.host) {
                                if (!isLogistics) {
                                    OPRouteJsBridge.startDrnPage(currentActivity, "drn://FreightListenSettingPage", null, null, null, null)
                                    return
                                } else {
                                    val listenSettingGray = Memory.get(Constants.HUMMER_NAMESPACE, "listen_setting_gray")
                                    if (listenSettingGray != null &&
                                        (listenSettingGray == "1" || "true" == listenSettingGray.toString())) {
                                        OPRouteJsBridge.startDrnPage(currentActivity, "drn://ExpressListenSettingListV2Page", null, null, null, null)
                                        return
                                    }
                                }
                            }
                            
                            // For host "X.js" the id is "X.js" and the url is the Hummer root
                            // followed by "X.js". Params start as an empty map.
                            val navPage = NavPage()
                            navPage.id = uri.host
                            navPage.url = Env.getHummerRoot() + uri.host
                            navPage.params = HashMap()
                            
                            var paramStr: String? = null
                            // If reading the query fails, paramStr stays null and the params stay
                            // empty.
                            try {
                                paramStr = uri.getQueryParameter("params")
                            } catch (ignored: Exception) {
                            }
                            
                            if (paramStr != null) {
                                try {
                                    // The "params" value is URL-decoded and then parsed as a JSON
                                    // object into a String-keyed map. If parsing fails, the empty
                                    // map is kept.
                                    navPage.params = GsonUtils.fromJson<Any>(
                                        Uri.decode(paramStr), 
                                        GsonUtils.getMapType(String::class.java, Any::class.java)
                                    ) as Map<String, Any>?
                                } catch (ignored: Exception) {
                                }
                            }
                            
                            // This call receives the full jumpUrl, the parsed params and the
                            // application context, so it does not depend on a top activity.
                            OPRouteJsBridge.navigateTo(
                                DriverApplication.getInstance().applicationContext, 
                                jumpUrl, 
                                navPage.params, 
                                null, 
                                null
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogService.getInstance().error("got Exception:" + Log.getStackTraceString(e))
        }
    }

    fun isDoNotDisturbEnabled(context: Context): Boolean {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Priority-only, total silence and alarms-only filters all count as Do Not Disturb. The
        // all filter and unknown values count as off.
        return notificationManager.currentInterruptionFilter.let { it == NotificationManager.INTERRUPTION_FILTER_PRIORITY || it == NotificationManager.INTERRUPTION_FILTER_NONE || it == NotificationManager.INTERRUPTION_FILTER_ALARMS }
    }

    fun isLocationValid(location: Location?): Boolean {
        // Both coordinates must be above 1.0, so (0.0, 0.0) fails, and so does any negative
        // latitude or longitude.
        return location != null && location.longtitude > 1.0 && location.latitude > 1.0
    }

    fun hasBackgroundLocationPermission(context: Context): Boolean {
        // Below Android Q, background location is not a separate permission, so it is treated as
        // granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 
            PermissionUtils.hasPermissions(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        else true
    }

    fun hasFineLocationPermission(context: Context): Boolean {
        return PermissionUtils.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun hasCoarseLocationPermission(context: Context): Boolean {
        return PermissionUtils.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    fun hasAllLocationPermissions(context: Context): Boolean {
        // Checks coarse location plus, on Q and above, background location. Fine location is not
        // part of this check.
        return hasCoarseLocationPermission(context) && hasBackgroundLocationPermission(context)
    }

    fun hasNotificationPermission(context: Context): Boolean {
        // Returns the draw-over-other-apps permission state.
        return PermissionUtils.canDrawOverlays(context)
    }

    fun isLocationAvailable(context: Context): Boolean {
        // Uses the same 1.0 thresholds as isLocationValid on LocationService's current location.
        // It returns false when permissions are missing, when there is no location, or when either
        // coordinate is at or below 1.0.
        if (hasAllLocationPermissions(context)) {
            val location = LocationService.getInstance().location
            if (location != null && location.longtitude > 1.0 && location.latitude > 1.0) {
                return true
            }
        }
        return false
    }

    fun isNetworkUnavailable(context: Context): Boolean {
        return !NetworkUtil.isNetworkAvailable(context)
    }

    /** Whether the system location service (GPS or network provider) is switched on. */
    fun isLocationServiceEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }

    /** The network check item: with no usable network the system settings open to mend it. */
    fun checkNetwork(context: Context) {
        if (isNetworkUnavailable(context)) {
            openSettings(context)
        }
    }

    fun openSettings(context: Context) {
        // Always opens the general system settings page rather than a specific one.
        context.startActivity(Intent(Settings.ACTION_SETTINGS))
    }

    fun isPowerSaveMode(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // True while battery saver is on.
        return powerManager.isPowerSaveMode
    }
}
