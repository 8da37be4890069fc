/*
 * Bridges React Native to the IM SDK. Each call converts the JS params into an IMContext through a
 * Gson JSON round trip, then sends messages, reads unread counts or opens chat screens via
 * IMEngine and IMChartManager. Most SDK work is posted to the UI thread, and the promise is
 * resolved from the SDK callback, so JS gets its answer asynchronously. When params cannot be
 * converted, the promise resolves at once with false or zero instead of being rejected.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didi.beatles.im.access.IMEngine
import com.didiglobal.express.driver.bean.IMContext
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeIMServiceSpec
import com.didiglobal.express.driver.im.IMChartManager
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.util.UIThreadUtil
import com.didiglobal.express.driver.utils.GsonConverter
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

class NativeIMService(private val reactContext: ReactApplicationContext?) :
    NativeIMServiceSpec(reactContext) {

    // 记录IMSession ID
    private var mIMSessionId: Long = 0

    override fun getNewMessageNotifyName(): String {
        return "notify_im_new_message"
    }

    override fun sendTextMessage(params: ReadableMap?, content: String?, promise: Promise?) {
        val imContext = convertReadableMapToIMContext(params)

        if (imContext != null) {
            UIThreadUtil.post {
                val businessParam = IMChartManager.buildBusinessParam(imContext)
                // The promise resolves true only for result code 0 and false for any other code; a
                // null content is sent as an empty string.
                IMEngine.sendTextMessage(businessParam, content?: "", -1) { code, var1, var2 ->
                    LogService.getInstance().infoWithTag(TAG, "sendTextMessage callback: code: $code, var1: $var1, var2: $var2")
                    promise?.resolve(code == 0)
                }
            }
        }

        if (imContext == null) promise?.resolve(false)

    }

    override fun sendImageMessage(params: ReadableMap?, path: String?, promise: Promise?) {
        val imContext = convertReadableMapToIMContext(params)

        if (imContext != null) {
            UIThreadUtil.post {
                val businessParam = IMChartManager.buildBusinessParam(imContext)
                IMEngine.getSendOutAbility().sendImageMessage(businessParam, path, -1) {
                        code, var1, var2 ->
                    LogService.getInstance().infoWithTag(TAG, "sendImageMessage callback: code: $code, var1: $var1, var2: $var2")
                    promise?.resolve(code == 0)
                }
            }
        }

        // Conversion failures resolve false instead of rejecting, so JS cannot tell a bad params
        // map from a failed send.
        if (imContext == null) promise?.resolve(false)

        try {
            // Blocks the calling bridge thread for 300 ms after the send is posted, whether or not
            // one was, and any interruption is swallowed.
            Thread.sleep(300)
        } catch (_: Exception) { }

    }

    override fun getUnreadMessageCount(params: ReadableMap?, promise: Promise?) {

        val imContext = convertReadableMapToIMContext(params)

        if (imContext != null) {
            // The session id is derived from the passport pid alone and is also kept in
            // mIMSessionId.
            val imSessionId = IMChartManager.buildSessionId(imContext.imParams.passportPid)
            mIMSessionId = imSessionId

            UIThreadUtil.post {
                IMEngine.getUnreadMessageCount(imSessionId) {
                    promise?.resolve(it)
                }
            }
        }

        if (imContext == null) promise?.resolve(0)
    }

    override fun getAllUnreadMessageCount(promise: Promise?) {
        // Unlike the other SDK calls, this one runs on the calling thread instead of being posted
        // to the UI thread.
        IMEngine.getAllUnreadMessageCount {
            promise?.resolve(it)
        }
    }

    override fun showMessagePage(params: ReadableMap?) {
        val imContext = convertReadableMapToIMContext(params)

        if (imContext != null) {
            UIThreadUtil.post {
                IMChartManager.getInstance().startChatDetailActivity(imContext)
            }
        }
    }

    override fun showMessageListPage() {
        UIThreadUtil.post {
            // Passes the module's React context rather than a current Activity.
            IMEngine.startChatListActivity(reactContext, 19)
        }
    }

    companion object {
        private const val TAG = "NativeIMService"
        const val NAME = "NativeIMService"

        @JvmStatic
        private fun convertReadableMapToIMContext(params: ReadableMap?) : IMContext? {
            if (params == null) return null

            var imContext: IMContext? = null
            try {
                val data = GsonConverter.getGson().toJson(params.toHashMap(), Map::class.java)
                imContext = GsonConverter.getGson().fromJson(data, IMContext::class.java)
            } catch (e: Exception){
                LogService.getInstance().warnWithTag(TAG, "convertReadableMapToIMContext error: ${e.stackTraceToString()}")
            }

            return imContext
        }
    }
}
