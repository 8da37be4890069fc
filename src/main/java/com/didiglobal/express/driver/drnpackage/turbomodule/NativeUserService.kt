/*
 * Bridges driver user data to React Native: it returns the driver info map, saves the navigation
 * type and work state into DriverManager, and triggers status syncs. Sync calls are posted to the
 * UI thread. The callback variant turns DriverManager's success or failure into a WorkState map
 * and always resolves the promise, never rejecting it.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didichuxing.kop.ErrorBean
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeUserServiceSpec
import com.didiglobal.express.driver.event.RequestFailedEvent
import com.didiglobal.express.driver.http.request.SyncStatRequest
import com.didiglobal.express.driver.http.response.SyncStatResponse
import com.didiglobal.express.driver.manager.DriverManager
import com.didiglobal.express.driver.service.event.EventService
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.util.UIThreadUtil
import com.didiglobal.express.driver.utils.GsonConverter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap

class NativeUserService(private val reactApplicationContext: ReactApplicationContext) :
    NativeUserServiceSpec(reactApplicationContext) {

    override fun getUserInfo(): WritableMap {
        return try {
            // On any error an empty map is returned, so the caller receives a map instead of an
            // exception.
            Arguments.makeNativeMap(NativeExpressContextUser.getDriverInfoMap())
        } catch (e: Exception) {
            LogService.getInstance().errorWithTag(
                TAG,
                "NativeUserService getUserInfo error=" + e.stackTraceToString()
            )
            Arguments.createMap()
        }
    }

    /**
     * 保存用户的数据
     *
     * @param options
     */
    override fun saveUserInfo(options: ReadableMap?) {
        // A null map saves nothing.
        val options = options ?: return
        // Each key has its own try block, so a bad navigationType does not stop driverState from
        // being saved; absent keys leave the current value unchanged.
        if (options.hasKey(NAVIGATION_TYPE)) {
            try {
                // Numbers from JavaScript are read as doubles and truncated, so 2.0 becomes 2.
                val naviType = options.getDouble(NAVIGATION_TYPE).toInt()
                DriverManager.getInstance().setNaviType(naviType)
            } catch (e: Exception) {
                LogService.getInstance().warn(
                    e.stackTraceToString()
                )
            }
        }

        if (options.hasKey(DRIVER_STATE)) {
            try {
                val workState = options.getDouble(DRIVER_STATE).toInt()
                DriverManager.getInstance().setWorkState(workState)
            } catch (e: Exception) {
                LogService.getInstance().warn(
                    e.stackTraceToString()
                )
            }
        }

    }

    /**
     * 同步用户的状态
     *
     */
    override fun syncUserStatus() {
        UIThreadUtil.post {
            // Fire-and-forget: the caller is not told the outcome, unlike with
            // syncUserStatusWithCallback.
            DriverManager.getInstance().syncStatus()
        }
    }

    override fun syncUserStatusWithCallback(promise: Promise?) {
        UIThreadUtil.post {
            DriverManager.getInstance().syncStateAndNotify(object : DriverManager.SyncStateListener() {
                override fun onSuccess(response: SyncStatResponse) {
                    // On success only the online and busy values are passed on.
                    val workState = WorkState(response.isOnline, response.isBusy)

                    promise?.resolve(GsonConverter.toWritableMap(workState, false))
                }

                override fun onFailure(bean: ErrorBean<*>?) {
                    // The failure event is posted only when an error bean exists; a null bean
                    // still resolves the promise.
                    bean?.let { EventService.postEvent(RequestFailedEvent(it, SyncStatRequest::class.java)) }

                    val msg = bean?.msg ?: "sync status failed"
                    // Failure is reported inside the result as -1 for both states plus a message,
                    // which falls back to a fixed text when the bean or its msg is null.
                    val workState = WorkState(-1,-1, msg)

                    promise?.resolve(GsonConverter.toWritableMap(workState, false))
                }
            })
        }
    }

    companion object {
        const val NAME = "NativeUserService"


        private const val TAG = "NativeUserService"

        /**
         * Keys read from the map passed to saveUserInfo.
         */
        const val NAVIGATION_TYPE = "navigationType"
        const val DRIVER_STATE = "driverState"
        private const val ERROR_STATE = -1
    }
}
