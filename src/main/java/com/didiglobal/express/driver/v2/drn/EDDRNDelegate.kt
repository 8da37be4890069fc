/*
 * Serves as the runtime delegate for a DRN page hosted by EDDRNFragmentV2. Lifecycle callbacks
 * only log, while load errors go to a retry manager that reloads the fragment, and a successful
 * render resets it. Once the messenger is ready, two local events are registered that both route
 * into handleMessengerEvent. That method reads the event's name and params, dispatches by name and
 * always answers the callback with the params. Dispatch sends TCP data on the calling thread; page
 * results, back-press overrides, pop-to-main fallbacks and any other name are posted through
 * UIThreadUtil, and the last of these is forwarded to NotifyCenter.
 */
package com.didiglobal.express.driver.v2.drn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.didi.drn.api.DRNFunctionCallback
import com.didi.drn.api.DRNMessenger
import com.didi.drn.business.delegate.BizProcessResponse
import com.didi.drn.business.delegate.DRNDelegate
import com.didi.drn.business.delegate.DRNLoadResult
import com.didi.hummer.module.notifycenter.NotifyCenter
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.service.push.PushService
import com.didiglobal.express.driver.util.UIThreadUtil
import com.didiglobal.express.driver.utils.GsonConverter
import com.didiglobal.express.driver.v2.main.EDMainActivity
import com.didiglobal.express.driver.v2.main.PopToMainPageEventGuard
import com.didiglobal.express.driver.v2.main.PopToMainPageEventGuard.DeferredPop
import org.json.JSONObject
import java.io.Serializable

/**
 * 司机DRN运行时代理
 */
class EDDRNDelegate(private val fragment: EDDRNFragmentV2) : DRNDelegate {
    companion object {
        private const val TAG = "EDV2Route"

        // 需要区分的各类事件
        private const val EVENT_NOTIFY_SEND_TO_NATIVE_HUMMER = "notify_send_to_native_hummer"
        private const val EVENT_NOTIFY_SEND_TO_ALL = "notify_send_to_all"

        // 需要特殊处理逻辑的事件
        private const val EVENT_NOTIFY_TCP_SEND_DATA = "notify_tcp_send_data"
        private const val EVENT_NOTIFY_SET_PAGE_RESULT = "notify_set_page_result"
        private const val EVENT_NOTIFY_OVERRIDE_NATIVE_GESTURE_PRESS_BACK =
            "notify_override_native_gesture_press_back"

        // 通用字段
        private const val KEY_NAME = "name"
        private const val KEY_PARAMS = "params"

        // 关键字段
        private const val KEY_BODY = "body"
        private const val KEY_CMD = "cmd"
        private const val KEY_OVERRIDE = "override"
        private const val KEY_PAGE_ID = "pageId"
    }

    /**
     * Shared by onDRNError, onDRNRenderSuccess and onDestroy; its retry action calls
     * fragment.reloadDRN(), and its exhausted action reports the original error text through
     * TraceHelper.
     */
    private val retryManager = DRNRetryManager(
        onRetry = { fragment.reloadDRN() },
        onRetryExhausted = { errorMsg ->
            TraceHelper.reportFreightError("DRNEngine", "retry exhausted after 3 attempts, original error: $errorMsg")
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        LogService.getInstance().debugWithTag(TAG, "onCreate savedInstanceState=$savedInstanceState")
    }

    override fun fetchArguments(args: JSONObject) {
        LogService.getInstance().debugWithTag(TAG, "fetchArguments args=$args")
    }

    override fun onResume(activity: Activity?) {
        LogService.getInstance().debugWithTag(TAG, "onResume activity=$activity")
    }

    override fun onPause(activity: Activity?) {
        LogService.getInstance().debugWithTag(TAG, "onPause activity=$activity")
    }

    override fun onDestroy(activity: Activity?) {
        LogService.getInstance().debugWithTag(TAG, "onDestroy activity=$activity")
        // Called on destroy so that a retry scheduled from onDRNError is cancelled before the host
        // goes away.
        retryManager.cancelPendingRetry()
    }

    override fun onDRNError(result: DRNLoadResult): BizProcessResponse {
        val errorMsg = "errorCode=${result.errorCode}, errorMsg=${result.errorMsg}, url=${result.url}"
        LogService.getInstance().infoWithTag(TAG, "[DRN_ERROR] $errorMsg retryCount=${retryManager.getAttemptCount()}")
        // The downgrade flag is exactly the Boolean returned by scheduleRetry, so the two branches
        // differ only in that value.
        return if (retryManager.scheduleRetry(errorMsg)) {
            BizProcessResponse().setBizDownGrade(true)
        } else {
            BizProcessResponse().setBizDownGrade(false)
        }
    }

    override fun onDRNRenderSuccess(result: DRNLoadResult) {
        LogService.getInstance()
            .infoWithTag(TAG, "[DRN_SUCCESS] result=$result retryCount=${retryManager.getAttemptCount()}")
        // Resetting after a successful render means any later error starts again from the
        // manager's reset attempt count, which is logged above.
        retryManager.reset()
    }


    override fun onMessengerReady(messenger: DRNMessenger) {
        LogService.getInstance().debugWithTag(
            TAG,
            "onMessengerReady messenger=$messenger moduleName=${fragment.arguments?.getString("module_name")}"
        )

        // Both registered events share this one handler, so the "name" field inside the payload,
        // not the registered event, decides what happens.
        val handler: (JSONObject?, DRNFunctionCallback?) -> JSONObject? = { event, callback ->
            handleMessengerEvent(event, callback)
        }
        // 此处注册 DRN 侧可供 RN 侧调用的 messenger 事件
        messenger.addLocalEvent(EVENT_NOTIFY_SEND_TO_NATIVE_HUMMER, handler)
        messenger.addLocalEvent(EVENT_NOTIFY_SEND_TO_ALL, handler)
        LogService.getInstance().debugWithTag(
            TAG,
            "onMessengerReady registerEvents=[$EVENT_NOTIFY_SEND_TO_NATIVE_HUMMER, $EVENT_NOTIFY_SEND_TO_ALL]"
        )
    }

    /**
     * 处理 DRN 侧发来的 messenger 事件，并把事件参数作为结果回调
     */
    private fun handleMessengerEvent(
        event: JSONObject?,
        callback: DRNFunctionCallback?
    ): JSONObject? {
        if (event == null) {
            return null
        }
        // responseMsg starts as an empty object and becomes params only after "name" is read, so
        // if getString throws on a missing name, the callback receives that empty object.
        var responseMsg: JSONObject? = JSONObject()
        try {
            val name = event.getString(KEY_NAME) ?: ""
            // A missing or non-object "params" becomes an empty JSONObject, so dispatch never
            // receives null.
            val params = event.optJSONObject(KEY_PARAMS) ?: JSONObject()
            responseMsg = params
            LogService.getInstance().debugWithTag(
                TAG,
                "handleMessengerEvent name=$name argKeys=${params.keys().asSequence().toList()}"
            )

            // An empty name skips dispatch, but the params are still echoed back to the caller.
            if (name.isNotEmpty()) {
                dispatchEvent(name, params)
            }
        } catch (e: Exception) {
            // Only sendTcpMsg runs inline; exceptions thrown later inside posted UI-thread blocks
            // are not caught here.
            LogService.getInstance().warnWithTag(TAG, e.stackTraceToString())
        }

        // 所有JS事件都强制回调函数
        callback?.onResult(responseMsg)

        LogService.getInstance().debugWithTag(TAG, "handleMessengerEvent callbackComplete")
        return responseMsg
    }

    private fun dispatchEvent(eventName: String, params: JSONObject) {
        when (eventName) {
            // Only the TCP branch runs on the caller's thread; every other branch is posted.
            EVENT_NOTIFY_SET_PAGE_RESULT -> runOnUiThread { setPageResult(params) }
            EVENT_NOTIFY_TCP_SEND_DATA -> sendTcpMsg(params)
            EVENT_NOTIFY_OVERRIDE_NATIVE_GESTURE_PRESS_BACK -> runOnUiThread {
                val overrideBack = params.optBoolean(KEY_OVERRIDE, false)
                // optString returns an empty string for an absent key, so a missing or blank
                // pageId falls back to the fragment's own. For example, {"override":true} sets
                // true for fragment.pageId.
                val pageId = params.optString(KEY_PAGE_ID)?.takeIf { it.isNotBlank() } ?: fragment.pageId
                LogService.getInstance()
                    .debugWithTag(
                        TAG,
                        "handleMessengerEvent overrideBack=$overrideBack pageId=$pageId"
                    )
                BackPressOverrideManager.INSTANCE.setOverride(pageId, overrideBack)
            }
            "notify_pop_to_main_page_event" -> runOnUiThread { scheduleNativePopToMainFallback() }
            else -> runOnUiThread {
                LogService.getInstance()
                    .debugWithTag(TAG, "handleMessengerEvent triggerNotifyCenter name=$eventName")
                NotifyCenter.n(eventName, params.toString())
            }
        }
    }

    private fun runOnUiThread(block: () -> Unit) = UIThreadUtil.post { block() }

    /**
     * 延迟后主动执行 popToMainPage（已在主页则跳过）。
     */
    private fun scheduleNativePopToMainFallback() {
        // Only an EDMainActivity host can pop to root; a detached fragment or any other host
        // returns here, and a host already on the main page also returns.
        val activity = fragment.activity as? EDMainActivity ?: return
        if (activity.isCurrentMainPage()) {
            return
        }
        // The token taken now is checked after 220 ms by resolvePop; only PROCEED continues, while
        // STALE and SKIP drop this pop.
        val popEventToken = PopToMainPageEventGuard.markPopEvent()
        UIThreadUtil.postDelayed({
            when (PopToMainPageEventGuard.resolvePop(popEventToken)) {
                DeferredPop.STALE, DeferredPop.SKIP -> return@postDelayed
                DeferredPop.PROCEED -> Unit
            }
            // The host is read and checked again because during the delay the fragment may have
            // been detached or the main page already reached.
            val host = (fragment.activity ?: return@postDelayed) as? EDMainActivity ?: return@postDelayed
            if (host.isCurrentMainPage()) {
                return@postDelayed
            }
            // The error is reported before popping, so each fallback pop that actually runs is
            // traced.
            TraceHelper.reportFreightError("MAIN_PAGE", "popToMainPage")
            LogService.getInstance()
                .infoWithTag(TAG, "NOTIFY_POP_TO_MAIN_PAGE_EVENT popToRoot token=$popEventToken")
            host.popToRootPageSimple()
        }, 220)
    }


    private fun sendTcpMsg(params: JSONObject) {
        try {
            // getInt throws if "cmd" is absent or not numeric, and the catch then logs and sends
            // nothing; a numeric string is coerced, so {"cmd":"12","body":"x"} sends cmd 12.
            val cmd = params.getInt(KEY_CMD)
            val body = params.getString(KEY_BODY) ?: ""
            LogService.getInstance().debugWithTag(TAG, "sendTcpMsg cmd=$cmd bodyLength=${body.length}")
            PushService.getInstance().send(cmd, body)
        } catch (e: java.lang.Exception) {
            LogService.getInstance().warnWithTag(TAG, "sendTcpMessage except:$e")
        }
    }

    /**
     * 把json的响应值添加到Intent里面，并设置为当前页面的结果
     */
    private fun setPageResult(params: JSONObject?) {
        if (params == null) {
            return
        }
        try {
            LogService.getInstance().debugWithTag(TAG, "setPageResult result=$params")

            val result = Intent()
            // Gson turns JSON numbers into Double and objects into maps. Only Serializable or
            // Parcelable values become extras, and null values are skipped. For example,
            // {"ok":true,"n":3} yields extras ok=true and n=3.0.
            val map = GsonConverter.getGson().fromJson(params.toString(), Map::class.java)
            map.keys.forEach { key ->
                val extraName = key as String
                val value = map[key]
                if (value is Serializable) {
                    result.putExtra(extraName, value)
                } else if (value is Parcelable) {
                    result.putExtra(extraName, value)
                }
            }

            val hostActivity = fragment.activity
            // An EDMainActivity host takes the raw params instead of the Intent. Any other
            // attached activity gets RESULT_OK with the Intent, and a null activity receives no
            // result.
            if (hostActivity is EDMainActivity) {
                hostActivity.setPageResult(params)
                LogService.getInstance().debugWithTag(TAG, "setPageResult target=EDMainActivity")
            } else if (hostActivity != null) {
                hostActivity.setResult(Activity.RESULT_OK, result)
                LogService.getInstance().debugWithTag(TAG, "setPageResult target=Activity")
            }
        } catch (e: Exception) {
            LogService.getInstance().warnWithTag(TAG, e.stackTraceToString())
        }
    }
}
