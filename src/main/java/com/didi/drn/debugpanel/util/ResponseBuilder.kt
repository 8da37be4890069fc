package com.didi.drn.debugpanel.util

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap

/**
 * The reply of a debug-panel command: {code, message, responseData}. Code 0 is success (see
 * DebugPanelStatus); responseData is left out when unset.
 */
class ResponseBuilder {
    var code: Int = 0
    var message: String = ""
    var responseData: ReadableMap? = null

    fun build(): WritableMap {
        val map = Arguments.createMap()
        map.putInt("code", code)
        map.putString("message", message)
        responseData?.let { map.putMap("responseData", it) }
        return map
    }
}

fun buildResponse(block: ResponseBuilder.() -> Unit): WritableMap = ResponseBuilder().apply(block).build()
