/*
 * Connects a DRN page to native services through one local messenger event. The event handler
 * reads a "name" and "params" from the page's JSON. It sends TCP messages through PushService
 * right away. Page results and all other events are posted to the UI thread. setPageResult turns
 * the params into Intent extras and sets them as the hosting Activity's result. The other
 * overrides are either empty, pass straight to super, or return fixed values.
 */
package com.didiglobal.express.driver.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.annotation.RequiresApi
import com.didi.drn.api.DRNFunctionCallback
import com.didi.drn.api.DRNMessenger
import com.didi.drn.business.delegate.BizProcessResponse
import com.didi.drn.business.delegate.DRNBusinessDelegate
import com.didi.drn.business.delegate.LoadResult
import com.didi.hummer.module.notifycenter.NotifyCenter
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.service.push.PushService
import com.didiglobal.express.driver.util.UIThreadUtil
import com.didiglobal.express.driver.utils.GsonConverter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import java.io.Serializable
import org.json.JSONObject

class EDDRNFragmentBusinessDelegate(private val context: Context) : DRNBusinessDelegate {

    companion object {
        private var TAG = "EDDRNBusinessDelegate"
    }

    /**
     * Reads "cmd" as an int and "body" as a string; a missing key or wrong type throws, is logged,
     * and nothing is sent. For example, {"cmd":1001,"body":"x"} sends 1001 with "x".
     */
    private fun sendTcpMsg(json: JSONObject) {
        try {
            val cmd = json.getInt("cmd")
            val msg = json.getString("body") ?: ""
            PushService.getInstance().send(cmd, msg)
        } catch (t: Exception) {
            LogService.getInstance().warn("sendTcpMessage except:$t")
        }
    }

    /**
     * Does nothing for null input; otherwise it converts the JSON through Gson into a Map so each
     * top-level value can be tested for Serializable or Parcelable, and entries with null values
     * or other types are dropped.
     */
    private fun setPageResult(json: JSONObject?) {
        if (json == null) return
        try {
            val intent = Intent()
            val paramsMap: Map<*, *> = GsonConverter.getGson().fromJson(json.toString(), Map::class.java)
            for (key in paramsMap.keys) {
                val value = paramsMap[key] ?: continue
                if (value is Serializable) {
                    // The keys of a JSON object are strings, so this cast holds for every entry.
                    intent.putExtra(key as String, value)
                } else if (value is Parcelable) {
                    intent.putExtra(key as String, value)
                }
            }

            // The result is set only when the delegate was built with an Activity; with any other
            // Context the intent is built and then dropped.
            if (context is Activity) {
                context.setResult(Activity.RESULT_OK, intent)
            }
        } catch (t: Exception) {
            LogService.getInstance().warnWithTag(TAG, t.stackTraceToString())
        }
    }

    override fun fetchArguments(args: JSONObject) {

    }

    /**
     * The page's initial props hold a single int, "aa-drn" = 1.
     */
    override fun fetchInitialProperties(): WritableMap? {
        val bundle = Bundle()
        bundle.putInt("aa-drn", 1)
        return Arguments.fromBundle(bundle)
    }

    override fun fetchLoadingViewDelegate(context: Context?): View? {
        return super.fetchLoadingViewDelegate(context)
    }

    /**
     * The handler returns null without touching the callback when data is null; otherwise it
     * always answers the callback with an empty JSONObject and returns the same object, even when
     * dispatch threw.
     */
    override fun fetchMessenger(messenger: DRNMessenger) {
        messenger.addLocalEvent("notify_send_to_native_hummer") { data: JSONObject?, callback: DRNFunctionCallback? ->
            if (data == null) {
                return@addLocalEvent null
            }
            val response = JSONObject()
            try {
                // getString and getJSONObject throw when the key is missing, so a message without
                // "params" dispatches nothing, though the callback is still answered.
                val eventName = data.getString("name") ?: ""
                val params = data.getJSONObject("params") ?: JSONObject()
                if (!TextUtils.isEmpty(eventName)) {
                    // The TCP send runs on the handler's own thread before the callback fires; the
                    // two posted branches may run only after the callback has already been
                    // answered.
                    if (eventName == "notify_tcp_send_data") {
                        sendTcpMsg(params)
                    } else if (eventName == "notify_set_page_result") {
                        UIThreadUtil.post {
                            setPageResult(params)
                        }
                    } else {
                        // Any other non-empty name is passed to NotifyCenter.n with the params
                        // serialized to a string; an empty name skips all three branches.
                        UIThreadUtil.post {
                            NotifyCenter.n(eventName, params.toString())
                        }
                    }
                }
            } catch (t: Exception) {
                LogService.getInstance().warnWithTag(TAG, t.stackTraceToString())
            }
            callback?.onResult(response)
            response
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

    }

    override fun onDestroy(context: Activity?) {

    }

    @RequiresApi(Build.VERSION_CODES.P)
    override fun onError(result: LoadResult): BizProcessResponse {
        // On a load error this always returns a response with biz downgrade set to false.
        return BizProcessResponse().setBizDownGrade(false)
    }

    override fun onPause(context: Activity?) {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume(context: Activity?) {

    }

    override fun onSuccess(code: LoadResult) {

    }
}
