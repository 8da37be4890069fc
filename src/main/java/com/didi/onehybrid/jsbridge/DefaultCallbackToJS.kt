/*
 * Returns a native result to the web page by running Fusion.callbackJS through the bridge with the
 * callback id and the arguments as a JSON array, then may record the callback.
 */
package com.didi.onehybrid.jsbridge

import com.didi.onehybrid.devmode.FusionRuntimeInfo

import org.json.JSONArray
import org.json.JSONObject

class DefaultCallbackToJS @JvmOverloads constructor(
    private var bridge: WebViewJavascriptBridge,
    private var callbackId: String?,
    private var callbackName: String?,
    private var runtimeInfo: FusionRuntimeInfo? = null
) : CallbackFunction {

    override fun call(vararg data: Any?) {
        val params = JSONArray()
        // Null arguments are sent as JSON null, so call(null, x) sends [null, x].
        data.forEach {
            if (it != null) {
                params.put(it)
            } else {
                params.put(JSONObject.NULL)
            }
        }
        // A null callbackId is formatted as the text null inside the quotes.
        val script = String.format("javascript:Fusion.callbackJS('%s', %s);", callbackId, params.toString())
        bridge.executeScript(script)
        // Recording happens only when both callbackName and runtimeInfo are non-null, and only
        // after the script has been sent.
        callbackName?.takeIf { runtimeInfo != null }?.apply {
            runtimeInfo?.recordBridgeCallback(callbackName!!, "CallbackId:${callbackId}; Data:$params")
        }
    }

}
