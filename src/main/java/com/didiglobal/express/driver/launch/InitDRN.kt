/*
 * Launch task that initializes the DRN engine once with a fixed SDK configuration and logs how
 * many milliseconds the call took. The configuration turns off dev support, console printing and
 * the instance pool, and turns on idle creation. It sends SDK log lines into LogService and
 * refuses engine reuse for every bundle. The bundle-management callbacks read user id, city,
 * ticket and version from app services each time the SDK calls them, rather than capturing values
 * at init.
 */
package com.didiglobal.express.driver.launch

import android.text.TextUtils
import com.alibaba.android.alpha.Task
import com.didi.drn.DRNEngine
import com.didi.drn.api.logger.DRNLogger
import com.didi.drn.core.BundleManagementModuleConfig
import com.didi.drn.core.DRNSDKConfig
import com.didi.drn.core.ReuseEngineConfig
import com.didiglobal.express.driver.app.PrivacyService
import com.didiglobal.express.driver.app.SpService
import com.didiglobal.express.driver.env.Env
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.service.log.LogService

class InitDRN : Task("InitDRN", true) {

    companion object {
        const val TAG = "InitDRN"
    }

    override fun run() {
        // This start time is subtracted after initialize returns, so the logged cost covers the
        // whole DRNEngine.initialize call, including building the config.
        val current = System.currentTimeMillis()
        val application = DriverApplication.getInstance()!!

        DRNEngine.initialize(
            application, DRNSDKConfig.Builder()
            .withDevSupport(false)
            .withLoggerPrint(false)
            .withIdleCreate(true)
            .withUseDRNInstancePool(false)
            .withBundleManagementModuleConfig(object : BundleManagementModuleConfig() {
                override fun getBundleSourceName(): String? {
                    val uid = PrivacyService.getInstance().getLongUid()
                    // A uid of 0 gives an empty source name. Any other uid, e.g. 12345, becomes
                    // "12345".
                    return if (uid == 0L) "" else uid.toString()
                }

                override fun getCityId(): Int {
                    // The city id comes from the global shared-preference store under
                    // group_city_id and is 0 when the key is absent.
                    return SpService.getInstance().global().getInt("group_city_id", 0)
                }

                override fun getAppId(): Int {
                    return 3105
                }

                override fun getToken(): String? {
                    // A null ticket is turned into an empty string, so the SDK always receives a
                    // non-null token.
                    return PrivacyService.getInstance().getTicket() ?: ""
                }

                override fun getAppVersion(): String {
                    // A null or empty version name is normalized to an empty string.
                    return if (TextUtils.isEmpty(application.getVersionName())) {
                        ""
                    } else {
                        application.getVersionName()
                    }
                }

                override fun getExtraParams(): MutableMap<String, Any> {
                    return LinkedHashMap()
                }

                override fun getExtraInfo(): String? {
                    return ""
                }

                // The bundle server follows the app's environment setting (custom host or default).
                override fun getProductHost(): String {
                    return Env.getDrnBundleHost()
                }

                override fun getDevHost(): String {
                    return Env.getDrnBundleHost()
                }

            })
            .withLogger(object : DRNLogger {
                override fun log(msg: String) {
                    LogService.getInstance().debugWithTag("DRNEngine", msg)
                }
            })
            .withReuseEngineConfig(object : ReuseEngineConfig() {

                // Reuse is refused for every bundle name; the call only logs which bundle asked.
                override fun canReuseEngine(bundleName: String): Boolean {
                    LogService.getInstance().debugWithTag("DRNEngine", "isReuseEngine bundleName = $bundleName")
                    return false
                }
            })
            .build()
        )
        LogService.getInstance().infoWithTag(
            TAG,
            "onCreate: DRN init cost: ${System.currentTimeMillis() - current}"
        )
    }
}
