/*
 * Contract for sending trace markers to listeners keyed by trace id. Global listener support is
 * optional, because by default its methods do nothing.
 */
package com.didi.drn.trace.context

interface TraceMarkerRegistry {
    fun addGlobalListener(listener: TraceMarkerListener) {
    }

    fun removeGlobalListener(listener: TraceMarkerListener) {
    }

    /**
     * Returns an emitter bound to traceId for the caller to emit through.
     */
    fun registerListener(traceId: String, listener: TraceMarkerListener): TraceMarkerEmitter

    fun release(traceId: String)

    fun emit(
        traceId: String,
        markerName: String,
        diagnosticCode: String? = null,
        correlationId: Long = 0L,
        bundlePath: String? = null,
        payload: Map<String, Any> = emptyMap(),
    )

    /**
     * traceId may be null for diagnostics not tied to one trace.
     */
    fun emitDiagnostic(
        traceId: String?,
        diagnosticCode: String,
        payload: Map<String, Any> = emptyMap(),
    )
}
