/*
 * Lets JavaScript drive the floating-button overlay. startService starts FloatingButtonService
 * when overlay permission is granted and otherwise opens the system permission screen. The order
 * push methods turn a ReadableMap into OrderInfos through a Gson JSON round trip on the calling
 * thread, then post the FloatingButtonBridge call to the UI thread. The animation flag is read
 * once when the class is initialized and is returned unchanged afterward.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeFloatingButtonServiceSpec
import com.didiglobal.express.driver.floatingbtn.FloatButtonCustomConfig
import com.didiglobal.express.driver.floatingbtn.FloatingButtonBridge
import com.didiglobal.express.driver.msg.recv.OrderInfos
import com.didiglobal.express.driver.service.FloatingButtonService
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.GsonConverter
import com.didiglobal.express.driver.utils.PermissionUtils
import com.didiglobal.express.driver.utils.UiThreadHandler
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

class NativeFloatingButtonService(context: ReactApplicationContext?) :
    NativeFloatingButtonServiceSpec(context) {

    override fun startService() {
        // The whole check-and-start block runs on the UI thread, and any exception is logged here
        // so none reaches JavaScript.
        UiThreadHandler.post {
            try {
                // 检查权限
                if (PermissionUtils.canDrawOverlays(reactApplicationContext)) {
                    LogService.getInstance().infoWithTag(TAG, "start FloatingButtonService")
                    FloatingButtonService.startFloatingService(reactApplicationContext)
                } else {
                    // Without permission this only opens the settings screen for this package, and
                    // this call never starts the service afterward.
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + reactApplicationContext.packageName)
                    )
                    // With no current activity the intent is not launched and nothing is reported.
                    reactApplicationContext?.currentActivity?.startActivity(intent)
                }

            } catch (e: Exception) {
                LogService.getInstance().errorWithTag(TAG, e.stackTraceToString())
            }
        }
    }

    override fun orderPush(type: Double, extra: String?, orderMap: ReadableMap?) {
        orderMap ?: return
        val gson = GsonConverter.getGson()
        // The map is serialized to JSON and parsed back so that Gson can fill OrderInfos from the
        // map's keys.
        val orderInfoJson = gson.toJson(orderMap.toHashMap())
        val orderInfos = gson.fromJson(orderInfoJson, OrderInfos::class.java)
        UiThreadHandler.post {
            // JavaScript numbers arrive as Double and toInt truncates them, so 2.0 becomes 2; a
            // null extra is sent as an empty string.
            FloatingButtonBridge.floatingOrderPush(type.toInt(), extra ?: "", orderInfos)
        }
    }

    override fun orderPushNormal(orderMap: ReadableMap?) {
        orderMap ?: return
        val gson = GsonConverter.getGson()
        val orderInfoJson = gson.toJson(orderMap.toHashMap())
        val orderInfos = gson.fromJson(orderInfoJson, OrderInfos::class.java)
        UiThreadHandler.post {
            FloatingButtonBridge.floatingOrderPushNormal(orderInfos)
        }
    }

    override fun orderPushRestore() {
        UiThreadHandler.post {
            FloatingButtonBridge.floatingOrderPushRestore()
        }
    }

    override fun checkPermission(): Boolean {
        // Answers synchronously with the live permission state, unlike startService, which posts
        // its work.
        return PermissionUtils.canDrawOverlays(reactApplicationContext)
    }

    override fun isAnimationClosed(): Boolean {
        // Returns the value cached at class initialization, so later changes to the remote flag
        // are not seen here.
        return animationSwitch
    }

    override fun pushCustom(orderMap: ReadableMap?, configMap: ReadableMap?) {
        // The config is required, but the order is optional: a null orderMap leaves orderInfo
        // null, and the bridge still receives the call.
        configMap ?: return

        try {
            val orderInfo = orderMap?.let {
                val orderInfoJson =
                    GsonConverter.getGson().toJson(it.toHashMap(), HashMap::class.java)
                GsonConverter.getGson().fromJson(orderInfoJson, OrderInfos::class.java)
            }

            val strValue = GsonConverter.getGson().toJson(configMap.toHashMap(), HashMap::class.java)
            val config =
                GsonConverter.getGson().fromJson(strValue, FloatButtonCustomConfig::class.java)
                    ?: return

            UiThreadHandler.post {
                FloatingButtonBridge.pushCustom(orderInfo, config)
            }
        } catch (e: java.lang.Exception) {
            LogService.getInstance().warnWithTag(TAG, e.stackTraceToString())
        }
    }

    companion object {
        private const val TAG = "NativeFloatingButtonService"
        const val NAME = "NativeFloatingButtonService"
        /**
         * Evaluated once, when the class is initialized.
         */
        private var animationSwitch = flAnimationSwitch()

        @JvmStatic
        fun prepare() {}

        @JvmStatic
        private fun flAnimationSwitch() : Boolean {
            val floatingWindowSwitch = Apollo.o("ex_driver_floating_btn_v3_switch", false)
            // A null result counts as disabled, and the resulting value is logged once.
            val enabled = floatingWindowSwitch != null && floatingWindowSwitch.a()
            LogService.getInstance().infoWithTag(TAG, "flAnimationSwitch = $enabled")
            return enabled
        }
    }
}
