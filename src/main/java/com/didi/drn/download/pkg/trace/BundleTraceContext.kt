package com.didi.drn.download.pkg.trace

import androidx.annotation.Keep

/**
 * Who a bundle trace event belongs to: the page-open trace and attempt, the bundle (or sub-package)
 * being fetched, where the request came from, the bundle's role in the page (main, dependency,
 * sub-package) and whether it came from the local cache (1) or a download (0).
 */
@Keep
data class BundleTraceContext(
    val traceId: String = "",
    val attemptId: Long = 0,
    val bundleName: String = "",
    val bundleVersion: String = "",
    val buildVersion: Long = -1,
    val subPackageName: String = "",
    val source: String = "",
    val bundleRole: String = "",
    val isLocal: Int = 0
)
