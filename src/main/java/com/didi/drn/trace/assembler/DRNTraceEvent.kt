/*
 * Holds one trace record with drn-prefixed fields, and short getters expose some of those fields
 * under plainer names. toMap flattens the record into a string-keyed map for reporting. The core
 * fields and drn_is_local are always written. Optional fields are left out when empty or not
 * positive, and the two nested maps are turned into JSON strings.
 */
package com.didi.drn.trace.assembler

data class DRNTraceEvent(
    val drnEvent: String,
    val drnResult: String,
    val drnTraceId: String,
    val drnPageName: String,
    val drnStageName: String,
    val drnSubStageName: String,
    val drnTimestamp: Long,
    val drnDuration: Long = 0,
    val drnVersion: String,
    val drnBundleName: String = "",
    val drnIsLocal: Int = -1,
    val drnTimeOnPage: Long = 0,
    val drnErrorCode: String = "",
    val drnPageInfo: Map<String, Any> = emptyMap(),
    val drnExtra: Map<String, Any> = emptyMap(),
    val drnBundlePath: String = "",
) {
    // Short names the reporters and the FCP aggregator read the fields by.
    val eventValue: String get() = drnEvent
    val result: String get() = drnResult
    val traceId: String get() = drnTraceId
    val stageName: String get() = drnStageName
    val subStageName: String get() = drnSubStageName
    val timestamp: Long get() = drnTimestamp
    val durationValue: Long get() = drnDuration
    val bundle: String get() = drnBundleName
    val bundlePathValue: String get() = drnBundlePath
    val extraValue: Map<String, Any> get() = drnExtra

    /**
     * Builds a new mutable map on each call, so changing the result does not change the event.
     */
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["drn_event"] = drnEvent
        map["drn_result"] = drnResult
        map["drn_trace_id"] = drnTraceId
        map["drn_page_name"] = drnPageName
        map["drn_stage_name"] = drnStageName
        map["drn_sub_stage_name"] = drnSubStageName
        map["drn_timestamp"] = drnTimestamp
        map["drn_duration"] = drnDuration
        map["drn_version"] = drnVersion
        // An empty bundle name or path is left out rather than sent as a blank string.
        // drn_is_local is always written, so its default of -1 goes out when it was never set.
        if (drnBundleName.isNotEmpty()) map["drn_bundle_name"] = drnBundleName
        if (drnBundlePath.isNotEmpty()) map["drn_load_bundle_path"] = drnBundlePath
        map["drn_is_local"] = drnIsLocal
        // Time on page is written only when above zero, so the default 0 and any negative value
        // are left out.
        if (drnTimeOnPage > 0) map["drn_time_on_page"] = drnTimeOnPage
        if (drnErrorCode.isNotEmpty()) map["drn_error_code"] = drnErrorCode
        // Nested maps are sent as JSON text through org.json, so mapOf("a" to 1) becomes {"a":1}.
        if (drnPageInfo.isNotEmpty()) map["drn_page_info"] = org.json.JSONObject(drnPageInfo).toString()
        if (drnExtra.isNotEmpty()) map["drn_extra"] = org.json.JSONObject(drnExtra).toString()
        return map
    }
}
