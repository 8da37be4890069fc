/*
 * Answers the debug-panel command "getPerformanceData" by finding the container whose trace id
 * matches the request and returning its performance data. The React host is looked up from the
 * calling context, and its attached containers are searched for one whose trace id equals
 * "trace_id". The container's performance event, as JSON, is converted to a map and wrapped in a
 * code-0 success response. If no container matches, the promise is rejected.
 */
package com.didi.drn.trace

import com.didi.drn.DRNEngine
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.util.buildResponse
import com.facebook.react.bridge.JSONArguments
import com.didi.drn.util.Logger
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import org.json.JSONException
import org.json.JSONObject

/**
* 获取性能数据
*/
@ServiceProvider(ITurboModuleCommand::class)
class GetPerformanceDataCommand : AbsTurboModuleCommand() {

    private val TAG = "GetPerformanceDataCommand"

    /**
     * This name also serves as the error code when the promise is rejected.
     */
    override fun getCommandName(): String {
        return "getPerformanceData"
    }

    override fun executeCommand(reactContext: ReactApplicationContext, params: ReadableMap?, promise: Promise?) {
        val reactHost = DRNEngine.getReactHostPool().findReactHostByContext(reactContext)
        var container: DRNContainer? = null
        // A missing params map or "trace_id" key falls back to an empty string rather than null.
        val traceId = params?.getString("trace_id") ?: ""
        if (reactHost != null) {
           // The first matching container wins; a null host or a null container list leaves
           // container null.
           container = reactHost.attachedContainers?.firstOrNull { drnContainer ->
               drnContainer.getFTraceId() == traceId
           }
       }

        if (container != null) {
            // The event may be null, and the promise still resolves with code 0 and null
            // responseData.
            val performanceEvent = container.getPerformanceEvent(traceId)
            promise?.resolve(buildResponse {
                code = 0
                message = "success"
                responseData = performanceData(performanceEvent)
            })
        } else {
            promise?.reject(getCommandName(), "No attached container matches trace_id: $traceId")
        }
    }

    private fun performanceData(jsonObject: JSONObject?) = jsonObject?.toWritableMap()

    /**
     * On JSONException this logs and returns null, so a bad conversion still yields a success
     * response with no data.
     */
    private fun JSONObject.toWritableMap(): ReadableMap? {
        return try {
            JSONArguments.fromJSONObject(this)
        } catch (e: JSONException) {
            Logger.logTagged(TAG, "Failed to convert JSONObject to WritableMap: ${e.message}")
            null
        }
    }
}
