/*
 * Lets code holding a TraceMarkerEmitter emit a marker through that emitter, with no traceId
 * argument. It applies the same trace-enabled check and naming rule as DRNBusinessMarker.
 */
@file:JvmName("DRNBusinessMarkerKt")

package com.didi.drn.trace.marker

import com.didi.drn.trace.context.DRNTraceContextManager
import com.didi.drn.trace.context.TraceMarkerEmitter
import com.didi.drn.util.Logger

/**
 * DRN 统一 marker 接入函数；trace 未启用时 no-op。
 */
fun TraceMarkerEmitter.emitMarker(
    baseName: String,
    action: String = DRNBusinessMarker.ACTION_POINT,
    detail: String? = null,
    payload: Map<String, Any?> = emptyMap()
) {
    // Any Throwable is logged and not rethrown.
    try {
        if (!DRNTraceContextManager.isTraceEnabled()) {
            return
        }
        emit(
            markerName = DRNBusinessMarker.buildMarkerName(baseName, action),
            diagnosticCode = detail,
            payload = payload.filterValues { it != null }.mapValues { it.value!! }
        )
    } catch (throwable: Throwable) {
        Logger.logTagged(
            DRNBusinessMarker.LOG_TAG,
            "emitter marker failed baseName=$baseName action=$action reason=${throwable.message}"
        )
    }
}
