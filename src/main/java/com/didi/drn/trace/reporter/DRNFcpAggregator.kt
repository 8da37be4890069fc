/*
 * Adds to an FCP detail object a breakdown of the sub-steps that finished before first contentful
 * paint. appendSubStages reads a trace's events from DRNTraceEventStore and takes the last
 * successful DRN_FCP timestamp as the cutoff. It then filters events through isEligibleSubStage
 * and passes them to buildSubStagesJson. That function groups them by stage into arrays of timed
 * items under "sub_stages". Errors are logged and swallowed.
 */
package com.didi.drn.trace.reporter

import com.didi.drn.trace.assembler.DRNTraceEvent
import com.didi.drn.trace.assembler.DRNTraceEventStore
import com.didi.drn.util.Logger
import org.json.JSONArray
import org.json.JSONObject

/** 把 trace store 里属于 FCP 之前的子阶段事件按 stageName 分组、输出 sub_stages JSON。 */
object DRNFcpAggregator {

    private const val LOG_TAG = "DRNFcpAggregator"

    /**
     * This order sets the order of stage keys in the output, and only these stages can appear.
     */
    private val PRE_FCP_STAGES = listOf(
        "bundle_fetch_biz", "get_engine", "bundle_load_base",
        "bundle_load_common", "bundle_load_biz", "render",
    )

    /**
     * Events whose subStageName is outside this set are skipped in buildSubStagesJson, even when
     * they passed eligibility.
     */
    private val SUB_STAGE_NAMES = setOf(
        "download_bundle", "verify", "unzip", "decrypt", "persist",
        "find_engine", "create_js_runtime", "init_runtime_bindings",
        "init_turbo_module", "init_fabric",
        "read_bundle", "prepare_js", "load_bytecode",
        "run_bytecode", "run_require_call", "run_application",
        "commit", "mount", "start_surface",
    )

    internal fun buildSubStagesJson(events: List<DRNTraceEvent>): JSONObject {
        val byStage = events.groupBy { it.stageName }
        val result = JSONObject()
        for (stKey in PRE_FCP_STAGES) {
            val entries = byStage[stKey] ?: continue
            val arr = JSONArray()
            val isBundle = stKey.startsWith("bundle_load_")
            for (e in entries) {
                if (e.subStageName !in SUB_STAGE_NAMES) continue
                val end = e.timestamp
                // The event timestamp is taken as the end time. For example, timestamp 1500 with
                // duration 200 gives start 1300, end 1500 and dur 200.
                val start = end - e.durationValue
                val dur = e.durationValue
                val item = JSONObject()
                item.put("name", e.subStageName)
                item.put("start", start)
                item.put("end", end)
                item.put("dur", dur)
                // Only bundle_load_* stages carry a bundle_path, and only when the path is
                // non-empty.
                if (isBundle && e.bundlePathValue.isNotEmpty()) {
                    item.put("bundle_path", e.bundlePathValue)
                }
                arr.put(item)
            }
            // Stages with no kept items are left out, so the result can be an empty object.
            if (arr.length() > 0) result.put(stKey, arr)
        }
        return result
    }

    private fun isEligibleSubStage(event: DRNTraceEvent, fcpTs: Long): Boolean {
        if (event.stageName !in PRE_FCP_STAGES) return false
        if (isSubPackageEvent(event)) return false
        if (event.result != "success") return false
        if (event.durationValue < 0L) return false
        // An event stamped exactly at fcpTs is kept; only strictly later events are excluded.
        if (event.timestamp > fcpTs) return false
        return true
    }

    /**
     * Any one of these three markers is enough to treat the event as a subpackage event.
     */
    private fun isSubPackageEvent(event: DRNTraceEvent): Boolean {
        val bundleRole = event.extraValue["bundle_role"]
        if (bundleRole is String && bundleRole.equals("subpackage", ignoreCase = true)) return true
        val subPackageName = event.extraValue["sub_package_name"]
        if (subPackageName is String && subPackageName.isNotBlank()) return true
        if (event.eventValue.startsWith("DRN_CHUNK_")) return true
        return false
    }

    /** 读 trace store 事件并把子阶段 JSON 写入 fcpDetail["sub_stages"]。吞所有异常。 */
    fun appendSubStages(traceId: String?, fcpDetail: JSONObject) {
        if (traceId.isNullOrEmpty()) return
        try {
            val events = DRNTraceEventStore.getEvents(traceId)
            // With no successful DRN_FCP in the trace, sub_stages is not written at all.
            val fcpTs = findFcpTimestamp(events) ?: return
            val eligible = events.filter { isEligibleSubStage(it, fcpTs) }
            fcpDetail.put("sub_stages", buildSubStagesJson(eligible))
        } catch (t: Throwable) {
            Logger.logTagged(LOG_TAG, "appendSubStages failed traceId=$traceId: ${t.message}")
        }
    }

    /**
     * lastOrNull picks the latest match in list order, so a later successful FCP overrides an
     * earlier one.
     */
    private fun findFcpTimestamp(events: List<DRNTraceEvent>): Long? =
        events.lastOrNull {
            it.eventValue == "DRN_FCP" && it.result == "success"
        }?.timestamp
}
