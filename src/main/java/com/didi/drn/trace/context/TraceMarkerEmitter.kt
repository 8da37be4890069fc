/*
 * Binds a trace id to a registry, so that callers only name the marker. correlationId and
 * bundlePath take the registry's defaults.
 */
package com.didi.drn.trace.context

class TraceMarkerEmitter(
    val traceId: String,
    private val registry: TraceMarkerRegistry,
) {
    fun emit(markerName: String, diagnosticCode: String? = null, payload: Map<String, Any> = emptyMap()) {
        registry.emit(traceId, markerName, diagnosticCode, payload = payload)
    }
}
