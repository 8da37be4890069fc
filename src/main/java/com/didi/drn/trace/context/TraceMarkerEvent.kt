/*
 * One marker as listeners receive it, stamped with the time it was emitted. The optional fields
 * default to null, 0 or an empty map.
 */
package com.didi.drn.trace.context

data class TraceMarkerEvent(
    val markerName: String,
    val traceId: String,
    val timestampMs: Long,
    val diagnosticCode: String? = null,
    val correlationId: Long = 0L,
    val bundlePath: String? = null,
    val payload: Map<String, Any> = emptyMap(),
)
