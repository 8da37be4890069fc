/*
 * Pairs a trace id with its events already serialized as JSON.
 */
package com.didi.drn.trace.reporter

data class DRNTraceSnapshot(
    val traceId: String,
    val eventsJson: String,
)
