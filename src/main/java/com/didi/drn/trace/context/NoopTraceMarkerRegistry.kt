/*
 * Discards every marker and release, and only logs diagnostics. registerListener still returns a
 * working emitter, so callers need not check which registry they hold. The global listener methods
 * keep the interface defaults, which do nothing.
 */
package com.didi.drn.trace.context

import com.didi.drn.util.Logger

object NoopTraceMarkerRegistry : TraceMarkerRegistry {
    override fun registerListener(traceId: String, listener: TraceMarkerListener): TraceMarkerEmitter =
        TraceMarkerEmitter(traceId, this)

    override fun release(traceId: String) {
    }

    override fun emit(
        traceId: String,
        markerName: String,
        diagnosticCode: String?,
        correlationId: Long,
        bundlePath: String?,
        payload: Map<String, Any>,
    ) {
    }

    override fun emitDiagnostic(traceId: String?, diagnosticCode: String, payload: Map<String, Any>) {
        Logger.logTagged("DRNTraceContext", "diagnostic traceId=$traceId code=$diagnosticCode")
    }
}
