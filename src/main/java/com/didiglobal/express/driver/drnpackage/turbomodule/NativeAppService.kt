/*
 * Answers JavaScript queries about the app, the device and the top page, and carries out requests
 * that change the UI. The getters delegate to NativeExpressContext helpers or singletons and
 * return synchronously; GsonConverter turns their object results into WritableMaps without the
 * extra option its second argument enables. The three device-state checks resolve a promise
 * instead of returning. Exit, battery-optimisation, status-bar and message-display requests run on
 * the UI thread, because they touch activities or views from a bridge call.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.graphics.Color
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didiglobal.express.driver.ActivityStackManager
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeAppServiceSpec
import com.didiglobal.express.driver.drn.RestDRNManager
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.service.BatteryOptimizationHelper
import com.didiglobal.express.driver.ui.info.InfoUIController
import com.didiglobal.express.driver.util.UIThreadUtil
import com.didiglobal.express.driver.utils.BaiduNaviUtils
import com.didiglobal.express.driver.utils.CommonUtils
import com.didiglobal.express.driver.utils.GsonConverter
import com.didiglobal.express.driver.utils.UiThreadHandler
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap

class NativeAppService(
    private val reactApplicationContext: ReactApplicationContext
) : NativeAppServiceSpec(reactApplicationContext) {

    companion object {
        const val NAME = "NativeAppService"
    }

    override fun exitApp() {
        UIThreadUtil.post { ActivityStackManager.getInstance().exitApp() }
    }

    /**
     * The version code is returned as a double because JS numbers map to Double; a version code of
     * 123 becomes 123.0.
     */
    override fun getAppId(): Double {
        return NativeExpressContextOpenPlatform.getVersionCode().toDouble()
    }

    override fun getBundleInfo(): WritableMap {
        return GsonConverter.toWritableMap(
            NativeExpressContextOthers.getAppInfo(reactApplicationContext),
            false
        )
    }

    override fun getCustomerService(): String {
        return NativeExpressContextOpenPlatform.getCustomerService(reactApplicationContext)
    }

    override fun getEnvInfo(): WritableMap {
        return GsonConverter.toWritableMap(
            NativeExpressContextOthers.getEnvConfig(),
            false
        )
    }

    override fun getLawUrl(type: String?): String {
        return NativeExpressContextOpenPlatform.getLawUrl(type)
    }

    override fun getPrivacyLawUrl(): String {
        return NativeExpressContextOpenPlatform.getPrivacyLawUrl(reactApplicationContext)
    }

    override fun getTopPageId(): String? {
        return NativeExpressContextUI.getTopPageId()
    }

    override fun getTopPageName(): String? {
        return NativeExpressContextUI.getTopPageName()
    }

    override fun isInNaviPage(): Boolean {
        return BaiduNaviUtils.enabled
    }

    override fun isRestDRNAllowed(): Boolean {
        return RestDRNManager.getInstance().isRestDrnEnabled()
    }

    /**
     * With a null promise the value is still computed and then discarded; the same holds for the
     * screen checks below.
     */
    override fun isRunningInForeground(promise: Promise?) {
        val isForeground = DriverApplication.getInstance().isInForeground()
        if (promise != null) {
            promise.resolve(isForeground)
        }
    }

    override fun isScreenLocked(promise: Promise?) {
        val isLocked = CommonUtils.isScreenLocked(reactApplicationContext.applicationContext)
        if (promise != null) {
            promise.resolve(isLocked)
        }
    }

    override fun isScreenOn(promise: Promise?) {
        val isScreenOn = CommonUtils.isScreenOn(reactApplicationContext.applicationContext)
        if (promise != null) {
            promise.resolve(isScreenOn)
        }
    }

    override fun requestBatteryOptimizationExemption() {
        UIThreadUtil.post {
            BatteryOptimizationHelper.requestIgnoreBatteryOptimizations(reactApplicationContext.currentActivity)
        }
    }

    override fun resumeMessageShow() {
        // Resuming calls unlock on InfoUIController and suspending calls tryLock on it, so the two
        // methods act on the same shared lock and are meant to be called as a pair.
        UiThreadHandler.post {
            InfoUIController.getInstance().unlock()
        }
    }

    override fun setCustomStatusBarColor(color: String?, secondaryColor: String?) {
        // Both colour strings are passed through unparsed, and the helper is called on the UI
        // thread.
        UIThreadUtil.post {
            NativeExpressContextUI.setCustomStatusBarColor(color, secondaryColor)
        }
    }

    override fun setStatusBarContentColor(color: String?) {
        // Without a top activity the request is dropped. A null or empty color, or "0", sets
        // useDarkIcons to true; any other value, such as "1", sets it to false.
        val activity = ActivityUtils.getTopActivity() ?: return
        val useDarkIcons = TextUtils.isEmpty(color) || "0" == color
        activity.runOnUiThread {
            // The colour argument is fully transparent: "#00000000" has alpha 0.
            StatusBarLightingCompat.i(activity, useDarkIcons, Color.parseColor("#00000000"))
        }
    }

    override fun suspendMessageShow() {
        UiThreadHandler.post {
            InfoUIController.getInstance().tryLock()
        }
    }
}
