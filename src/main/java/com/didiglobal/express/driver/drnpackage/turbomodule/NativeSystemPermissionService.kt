/*
 * Exposes Android permission requests and status queries to JavaScript through the generated
 * NativeSystemPermissionServiceSpec. JavaScript passes a numeric permission type, which
 * checkPermission and getPermissionStatus map to private helpers. Every helper delegates to
 * NativeExpressContextPrivacy, and results go back through a Promise. isInBatteryWhiteList is the
 * exception: it answers synchronously. No state is kept between calls.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.content.Context
import android.os.Build
import android.os.PowerManager
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeSystemPermissionServiceSpec
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.ui.listenorderdetect.DispatchManager
import com.didiglobal.express.driver.utils.LocationUtils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

class NativeSystemPermissionService(
    private val reactApplicationContext: ReactApplicationContext
) : NativeSystemPermissionServiceSpec(reactApplicationContext) {

    /**
     * 申请相册存储权限
     */
    private fun checkAlbumStoragePermission(promise: Promise?) {
        // currentActivity is null when no activity is attached. It is passed on as is, together
        // with the promise that carries the outcome.
        NativeExpressContextPrivacy.checkStoragePermission(
            reactApplicationContext.currentActivity,
            promise
        )
    }

    /**
     * 申请打开相机权限
     */
    private fun checkCameraPermission(promise: Promise?) {
        // Unlike the storage and microphone requests, the camera request is given the application
        // instance rather than the current activity.
        NativeExpressContextPrivacy.checkCameraPermission(
            DriverApplication.getInstance(),
            promise
        )
    }

    /**
     * 申请位置的权限
     */
    private fun checkLocationPermission(promise: Promise?) {
        NativeExpressContextPrivacy.checkLocationPermission(
            reactApplicationContext.applicationContext,
            promise
        )
    }

    /**
     * 申请麦克风
     * 这里的麦克风对应的是音频权限
     */
    private fun checkMicrophonePermission(promise: Promise?) {
        NativeExpressContextPrivacy.checkAudioPermission(
            reactApplicationContext.currentActivity,
            promise
        )
    }

    /**
     * 判断是否授权相册存储权限
     */
    private fun isAlbumStorageAuthorized(): Boolean {
        return NativeExpressContextPrivacy.hasStoragePermission(DriverApplication.getInstance())
    }

    /**
     * 是否获得位置权限
     */
    private fun isApproximateLocationAuthorized(): Boolean {
        return NativeExpressContextPrivacy.hasCoarseLocationPermission(
            DriverApplication.getInstance()
        )
    }

    /**
     * 是否获得相机权限
     */
    private fun isCameraAuthorized(): Boolean {
        return NativeExpressContextPrivacy.hasCameraPermission(DriverApplication.getInstance())
    }

    /**
     * 是否获得地理位置权限
     */
    private fun isLocationAuthorized(): Boolean {
        return NativeExpressContextPrivacy.hasLocationPermission(DriverApplication.getInstance())
    }

    /**
     * 麦克风权限(对应录音权限)
     */
    private fun isMicrophoneAuthorized(): Boolean {
        return NativeExpressContextPrivacy.hasAudioPermission(DriverApplication.getInstance())
    }

    /**
     * The type arrives as a JS number, so toInt truncates it (2.0 and 2.9 both become 2). Only 1
     * to 4 start a request. Type 5, which getPermissionStatus accepts, and every other value match
     * no branch, so nothing is called and the promise is not touched here.
     */
    override fun checkPermission(type: Double, promise: Promise?) {
        when (type.toInt()) {
            1 -> checkLocationPermission(promise)
            2 -> checkCameraPermission(promise)
            3 -> checkAlbumStoragePermission(promise)
            4 -> checkMicrophonePermission(promise)
        }
    }

    override fun getPermissionStatus(type: Double, promise: Promise?) {
        // With no promise there is nothing to answer, so the check is skipped entirely.
        if (promise == null) {
            return
        }
        // Unrecognised types fall to false, so type 9 resolves to 2.0, the same as a denied
        // permission.
        val isAuthorized = when (type.toInt()) {
            1 -> isLocationAuthorized()
            2 -> isCameraAuthorized()
            3 -> isAlbumStorageAuthorized()
            4 -> isMicrophoneAuthorized()
            5 -> isApproximateLocationAuthorized()
            else -> false
        }

        // 1.0 已授权, 2.0 未授权
        promise.resolve(
            if (isAuthorized) 1.0
            else 2.0
        )
    }

    /**
     * Returns true when the system exempts this package from battery optimizations. Any exception
     * while getting the PowerManager or querying it is logged under NAME and treated as
     * whitelisted (true).
     */
    override fun isInBatteryWhiteList(): Boolean {
        return try {
            val packageName = reactApplicationContext.packageName
            val powerManager =
                reactApplicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
            powerManager.isIgnoringBatteryOptimizations(packageName)
        } catch (e: Exception) {
            LogService.getInstance()
                .errorWithTagAndThrowable(NAME, "检查电池优化状态失败", e)
            true
        }
    }

    /**
     * From Android 10 (API 29) on, the answer comes from
     * DispatchManager.hasAllLocationPermissions. Below that, only the fine-location check is used.
     * A null promise means no answer is sent.
     */
    override fun isLocationAuthorizedAlways(promise: Promise?) {
        promise?.resolve(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DispatchManager.hasAllLocationPermissions(reactApplicationContext)
            } else {
                DispatchManager.hasFineLocationPermission(reactApplicationContext)
            }
        )
    }

    override fun isLocationEnabled(promise: Promise?) {
        // Resolves with whatever LocationUtils.isLocationEnabled reports; a null promise gets
        // nothing.
        promise?.resolve(
            LocationUtils.isLocationEnabled()
        )
    }

    companion object {
        const val NAME = "NativeSystemPermissionService"
    }
}
