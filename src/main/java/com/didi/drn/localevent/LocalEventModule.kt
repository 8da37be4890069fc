/*
 * Routes calls from JS to native functions registered per root view tag. `registerFunctions`
 * stores a name-to-function map under a tag. `invokeLocalEvent` parses the JSON request, looks up
 * the tag and then the event name, and returns either the function's result or an error object
 * with errCode -1. The map is concurrent, so registration and invocation can happen on different
 * threads.
 */
package com.didi.drn.localevent

import com.didi.drn.api.DRNFunction
import com.didi.drn.api.DRNFunctionCallback
import com.didi.drn.util.Logger
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/**
 * JS调用本地方法的Module
 *
 */
object LocalEventModule {
    const val TAG = "LocalEvent"

    private val functionMaps = ConcurrentHashMap<Int,Map<String,DRNFunction>>()

    fun registerFunctions(rootViewTag: Int, functionMap: Map<String, DRNFunction>) {
        // A second registration for the same tag replaces the whole earlier map instead of merging
        // with it.
        functionMaps[rootViewTag] = functionMap
    }

    fun unregisterFunctions(rootViewTag: Int) {
        functionMaps.remove(rootViewTag)
    }

    fun invokeLocalEvent(params: String, callback: DRNFunctionCallback): JSONObject {
        Logger.logTagged(TAG, "invokeLocalEvent() called with: param = $params")

        // `params` must be JSON object text, and the `JSONException` thrown for malformed text is
        // not caught here.
        val paramObj = JSONObject(params)
        // -1 stands for a tag that is missing or not a number.
        val rootViewTag = paramObj.optInt("rootViewTag", -1)
        val localEvent = paramObj.optString("localEvent", "")
        // Null when the request has no `eventParam` object, and it is passed to the function as
        // null.
        val eventParam = paramObj.optJSONObject("eventParam")


        var result = JSONObject()
        // For example, `{"rootViewTag":3,"localEvent":""}` fails this check and returns
        // "rootViewTag or localEvent is illegal".
        if (rootViewTag != -1 && !localEvent.isEmpty() ) {
            val functionMap = functionMaps[rootViewTag]
            if (functionMap != null) {
                val localEventFun = functionMap[localEvent]
                if (localEventFun != null) {
                    // The callback is handed on so the function can report results later, apart
                    // from its return value.
                    val invokeResult = localEventFun.invoke(eventParam, callback)
                    // A null return leaves `result` as an empty JSON object with no errCode.
                    if (invokeResult != null) {
                        result = invokeResult as JSONObject
                    }
                } else {
                    Logger.logTagged(TAG, "invokeLocalEvent can not find localEvent")
                    result.put("errCode", -1)
                    result.put("errMsg", "can not find localEvent")
                }
            } else {
                Logger.logTagged(TAG, "invokeLocalEvent can not find rootViewTag")
                result.put("errCode", -1)
                result.put("errMsg", "can not find rootViewTag")
            }
        } else {
            result.put("errCode", -1)
            result.put("errMsg", "rootViewTag or localEvent is illegal")
        }

        return result
    }
}
