/*
 * Routes trace marker events to an optional listener for one trace and page instance. `dispatch`
 * checks, in order: the `released` flag, then whether the event's `traceId` matches, then whether
 * a listener exists, and only then calls it. Every diagnostic goes through the registry under this
 * context's own `traceId`.
 */
package com.didi.drn.trace.context

import com.didi.drn.util.Logger

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Listener 隔离容器。
 *
 * - [released] 后吞事件并记诊断
 * - traceId 不匹配时吞事件并记诊断
 * - 异常隔离：监听器抛错只记诊断
 */
class DRNTraceListenerContext(
    val traceId: String,
    val pageName: String,
    val pageInstanceId: Long,
    val listener: TraceMarkerListener?,
) {
    /**
     * It is only ever set to true. The atomic flag lets a release on one thread be seen by
     * `dispatch` on another.
     */
    val released = AtomicBoolean(false)

    /**
     * 上报监听器诊断码；诊断事件本身只记日志，避免自循环。
     *
     * @param code 诊断码
     * @param event 触发诊断的原事件
     */
    private fun reportListenerCode(
        registry: TraceMarkerRegistry,
        code: String,
        event: TraceMarkerEvent,
    ) {
        if (event.markerName == "DRN_TRACE_DIAGNOSTIC") {
            Logger.logTagged(TAG, "listener diagnostic traceId=$traceId code=$code")
            return
        }
        registry.emitDiagnostic(traceId, code)
    }

    /**
     * 派发事件到 listener。已 release / traceId 不匹配时吞事件并记诊断。
     */
    fun dispatch(event: TraceMarkerEvent, registry: TraceMarkerRegistry) {
        if (released.get()) {
            registry.emitDiagnostic(traceId, "TRACE_CONTEXT_LISTENER_RELEASED")
            return
        }
        // The mismatch diagnostic carries this context's `traceId`, not the event's.
        if (event.traceId != traceId) {
            registry.emitDiagnostic(traceId, "TRACE_CONTEXT_TRACE_ID_MISMATCH")
            return
        }
        // A null listener drops the event silently, with no diagnostic, unlike the two checks
        // above.
        val listener = listener ?: return
        // Any `Throwable` from the listener is caught here, so it never reaches the caller of
        // `dispatch`.
        runCatching { listener.onTraceMarker(event) }.onFailure {
            reportListenerCode(registry, "TRACE_CONTEXT_LISTENER_ERROR", event)
        }
    }

    /**
     * 释放 listener：仅置 [released] 标记，之后 [dispatch] 吞掉所有事件。
     */
    fun release() {
        released.set(true)
    }

    override fun toString(): String =
        "DRNTraceListenerContext(traceId=$traceId,pageName=$pageName,pageInstanceId=$pageInstanceId)"

    companion object {
        const val TAG = "DRNTraceListenerContext"
    }
}
