/*
 * Sends a named event from native code to the JavaScript side of a DRN/React Native instance,
 * wrapping the caller's parameters in an envelope map. It checks that the engine is initialized
 * and logs each emit. Any exception is caught, so a failing emit only writes an error log and
 * never reaches the caller.
 */
package com.didiglobal.express.driver.utils

import com.didi.drn.DRNEngine
import com.didi.drn.datamodel.EmitEventType
import com.didiglobal.express.driver.service.log.LogService
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import org.json.JSONException

/**
 * DRN JS事件emitter
 */
object DRNEventEmitter {

    private const val TAG = "DRNEventEmitter"

    /**
     * 事件向上（native->bridge->js）emit
     */
    fun emit(
            context: ReactApplicationContext?,
            eventName: String,
            param: WritableMap?,
            eventType: EmitEventType = EmitEventType.BUSINESS
    ) {
        try {
            // Without an initialized engine the event is dropped with a warning, and nothing is
            // sent.
            if (!DRNEngine.isInitialized()) {
                LogService.getInstance().warnWithTag(
                        TAG,
                        "emit skipped: DRN engine not init, eventName=$eventName"
                )
                return
            }
            LogService.getInstance().debugWithTag(
                    TAG,
                    "emit localEventName=$eventName, eventType=${eventType.name}, param=$param"
            )
            // The JS listener receives this envelope rather than the raw param: the event name
            // again as localEventName, the enum constant name as eventType ("BUSINESS" by
            // default), and param under eventParam only when it is non-null.
            val writableMap: WritableMap = Arguments.createMap().apply {
                putString("localEventName", eventName)
                putString("eventType", eventType.name)
                param?.let { putMap("eventParam", it) }
            }
            // A null context makes the emit a silent no-op after the debug log.
            context?.emitDeviceEvent(eventName, writableMap)
        } catch (e: Exception) {
            // Only the log text depends on the exception type; every exception is swallowed.
            val errorHint = when (e) {
                is NullPointerException -> "发送事件emit，空指针错误"
                is JSONException -> "发送事件emit，事件数据解析失败"
                else -> "Native向JS发送事件错误"
            }
            LogService.getInstance().errorWithTagAndThrowable(
                    TAG,
                    "emit error: $errorHint, ${e.message}",
                    e
            )
        }
    }
}
