/*
 * Describes a failed attempt: its engine, optional Cronet and error-class codes, and whether a
 * response had started.
 */
package com.didiglobal.rabbit.interceptor

internal data class RetryFailureSignal(
    val engine: TransportEngine,
    val cronetInternalCode: Int? = null,
    val errorClassCode: Int? = null,
    val responseStarted: Boolean = false,
    val isCronetResponse: Boolean = false,
)
