/*
 * Mutable holder for a response's etag, last-modified, range support and host, each volatile so
 * other threads see updates.
 */
package com.didiglobal.rabbit.interceptor

internal data class ResumeSessionState(
    @Volatile var etag: String? = null,
    @Volatile var lastModified: String? = null,
    @Volatile var acceptRanges: Boolean = false,
    @Volatile var host: String? = null,
)
