/*
 * Mutable record of one response's status, identifiers, error fields, body and attributes.
 */
package com.didiglobal.lambo.network.model

/**
 * businessAttrsMap defaults to a new empty map for each instance.
 */
data class WatchData(
    // http 状态码
    var httpCode: Int,
    var lamboInfo: LamboInfo?,
    var bffPath: String?,
    var traceID: String?,
    var errNo: String?,
    var errMsg: String?,
    var response: String?,
    var extraAttrsMap: MutableMap<String, Any?>,
    var businessAttrsMap: MutableMap<String, Any?> = mutableMapOf()
)
