package com.didi.drn.download.pkg.trace

import androidx.annotation.Keep

/**
 * One step of a bundle's fetch: the marker (stage) it belongs to, what happened (see
 * BundleTraceAction), the error code of a failure and the step's own fields.
 */
@Keep
data class BundleTraceEvent(
    val markerBaseName: String,
    val action: String,
    val diagnosticCode: String = "",
    val payload: Map<String, Any?> = emptyMap()
)
