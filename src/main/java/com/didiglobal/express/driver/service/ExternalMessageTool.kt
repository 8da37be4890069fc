/*
 * Keeps an incoming external message until it can be handled, then turns it into navigation.
 * handleMessage stores the message as pending while RestDRNManager reports it cannot update;
 * otherwise it forwards the body to Hummer by writing a navigate record into Memory and, for
 * logged-in users, sending a notification. dispatchPendingWith later parses the pending body's
 * JSON and offers the jump first to an optional navigator. If the navigator does not handle it,
 * the jump type picks a web page, a delayed route, or nothing.
 */
package com.didiglobal.express.driver.service

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.didi.hummer.module.Memory
import com.didi.ph.foundation.impl.utils.GsonUtil
import com.didi.sdk.messagecenter.model.ExternalMessage
import com.didiglobal.express.driver.app.LoginService
import com.didiglobal.express.driver.drn.RestDRNManager
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.ui.webview.WebViewActivity
import com.didiglobal.express.driver.utils.ChituJumpUtils
import com.google.gson.Gson

import org.json.JSONObject

object ExternalMessageTool {
    const val TAG = "ExternalMessageTool"

    /**
     * Holds one message at most; a newer call to handleMessage that stores a message overwrites
     * it, and a null message clears it.
     */
    var pendingMessage: ExternalMessage<*>? = null

    fun dispatchPending() = dispatchPendingWith()

    fun dispatchPendingWith(
        v2Navigator: ((String, HashMap<String, Any?>, Int) -> Boolean)? = null
    ) {
        pendingMessage?.let {
            try {
                val jsonMessage: JSONObject = JSONObject(it.body)
                val jumpType: Int = jsonMessage.optInt("jumpType", 0)
                // org.json's optString returns an empty string when the key is absent, so a
                // missing jumpUrl is caught by the isEmpty check below.
                val jumpUrl: String? = jsonMessage.optString("jumpUrl")
                val params: JSONObject? = jsonMessage.optJSONObject("jumpParams")
                val jumpParams: HashMap<String, Any?> = HashMap<String, Any?>()
                // With no jumpParams object, both values are null; with the object present but a
                // key missing, that value is an empty string.
                jumpParams["lat"] = params?.optString("lat")
                jumpParams["lng"] = params?.optString("lng")
                LogService.getInstance()
                    .infoWithTag(TAG, "jumpType:$jumpType jumpUrl:$jumpUrl")
                if (TextUtils.isEmpty(jumpUrl)) {
                    // This returns from the whole function, so an empty jumpUrl leaves
                    // pendingMessage in place for a later dispatch.
                    return
                }
                // The navigator gets the first chance; true counts as handled and clears the
                // message.
                if (v2Navigator?.invoke(jumpUrl!!, jumpParams, jumpType) == true) {
                    LogService.getInstance().infoWithTag(
                        TAG, "diapatch handled by v2Navigator"
                    )
                    pendingMessage = null
                    return
                }

                when (jumpType) {
                    1 -> WebViewActivity.startWebPage(
                        DriverApplication.getInstance(),
                        jumpUrl
                    )

                    // Type 3 routes after a 2000ms delay on the main thread. Jump types other than
                    // 1 and 3 do nothing and the message is still cleared.
                    3 -> Handler(Looper.getMainLooper()).postDelayed(
                        {
                            OPRouteJsBridge.navigateTo(
                                DriverApplication.getInstance(),
                                jumpUrl!!,
                                jumpParams,
                                null
                            )
                        }, 2000
                    )
                }
            } catch (e: Throwable) {
                LogService.getInstance()
                    .errorWithTag(TAG, "got an exception" + Log.getStackTraceString(e))
            }
        }

        // Reached after either jump type, after an unmatched type, or after a caught exception, so
        // a body that fails to parse is dropped rather than retried.
        pendingMessage = null
    }

    fun handleMessage(message: ExternalMessage<*>?) {
        try {
            if (message != null) {
                LogService.getInstance().infoWithTag(TAG, "save message ${Gson().toJson(message)}")
            }
            // A null message, or one received while updates are not possible, is stored rather
            // than forwarded.
            if (message == null || !RestDRNManager.getInstance().canUpdate()) {
                pendingMessage = message
                return
            }
            forwardToHummer(message)
        } catch (ignored: Exception) {
        }
    }

    fun forwardToHummer(message: ExternalMessage<*>?) {
        try {
            val navigateInfo = ChituJumpUtils.ExternalNavigateInfo()
            // The message body is passed through unparsed as the payload, and the navigate info is
            // serialised to JSON for Memory.
            navigateInfo.type = 1
            navigateInfo.pushPayloadStr = message?.body
            val hummerEDNavigateJson: String? = GsonUtil.toJson(navigateInfo)
            Memory.set(
                "_HUMMER_SDK_NAMESPACE_DEFAULT_",
                ChituJumpUtils.memoryNavigateKey,
                hummerEDNavigateJson
            )
        } catch (e: Exception) {
            LogService.getInstance().errorWithTagAndThrowable("NativeEDMemory", "set error", e)
        }
        // The Memory write above happens whether or not the user is logged in; only the
        // notification depends on login.
        if (LoginService.getInstance().isLogin()) {
            NotifyCenterManager.dispatch(ChituJumpUtils.notifyNavigateKey, null)
        }
    }
}
