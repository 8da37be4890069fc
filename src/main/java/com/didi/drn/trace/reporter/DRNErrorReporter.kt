package com.didi.drn.trace.reporter

import com.didi.drn.trace.assembler.DRNTraceEvent
import com.didi.drn.trace.assembler.DRNTraceEventStore
import com.didi.drn.util.Logger
import com.didi.drn.util.TrackDataPoint
import org.json.JSONArray
import org.json.JSONObject

/**
 * Error & Timeout Reporter for DRN trace.
 *
 * Behaviors:
 * - Only reports when the error report switch in [DRNTraceReportConfig] is enabled
 * - Only flags events whose result is "fail" / "timeout" / "cancel"
 *   OR whose event is DRN_TRACE_DIAGNOSTIC,
 *   AND whose bundle is in the configured error allowlist
 * If the error allowlist is empty/unset, **no events** are reported.
 * - A flagged trace is reported once with all of its events, either on DRN_PAGE_EXIT
 *   or when the traceId is released
 */
object DRNErrorReporter {

    /**
     * A flagged trace is sent at most once, either on DRN_PAGE_EXIT or on traceId release, and
     * always with every event the store holds for it.
     */
    private const val LOG_TAG = "DRNErrorReporter"
    private const val PAGE_EXIT_EVENT = "DRN_PAGE_EXIT"
    private const val DIAGNOSTIC_EVENT = "DRN_TRACE_DIAGNOSTIC"
    private const val TRACE_EVENTS_KEY = "drn_trace_events"

    private const val FAIL_STATUS = "fail"
    private const val TIMEOUT_STATUS = "timeout"
    private const val CANCEL_STATUS = "cancel"

    fun onTraceEvent(event: DRNTraceEvent) {
        try {
            if (!DRNTraceReportConfig.errorEnabled) return
            if (shouldReportImmediately(event)) {
                // Flagging only marks the trace. Sending waits for page exit or release, so the
                // payload also carries the events recorded after the error.
                DRNTraceEventStore.flag(event.traceId)
            } else if (isPageExit(event) && event.traceId.isNotEmpty()) {
                // The isDone check here and tryMarkDone in reportTraceEvents together keep page
                // exit and release from both sending the same trace.
                if (DRNTraceEventStore.isFlagged(event.traceId) &&
                    !DRNTraceEventStore.isDone(event.traceId)
                ) {
                    reportTraceEvents(event.traceId)
                }
            }
        } catch (t: Throwable) {
            Logger.logTagged(LOG_TAG, "onTraceEvent failed traceId=${event.traceId}: ${t.message}")
        }
    }

    /**
     * 释放 traceId 时兜底上报：若该 traceId 已被打标、且尚未上报过，则上报其全部事件。
     */
    fun flushPendingOnRelease(traceId: String) {
        try {
            if (!DRNTraceReportConfig.errorEnabled) return
            if (traceId.isEmpty()) return
            if (DRNTraceEventStore.isDone(traceId)) return
            if (!DRNTraceEventStore.isFlagged(traceId)) return
            reportTraceEvents(traceId)
        } catch (t: Throwable) {
            Logger.logTagged(LOG_TAG, "flushPendingOnRelease failed traceId=$traceId: ${t.message}")
        }
    }

    private fun isPageExit(event: DRNTraceEvent): Boolean {
        return event.eventValue == PAGE_EXIT_EVENT
    }

    private fun shouldReportImmediately(event: DRNTraceEvent): Boolean {
        if (event.traceId.isEmpty()) return false
        val isErrorResult = event.result == FAIL_STATUS ||
            event.result == TIMEOUT_STATUS ||
            event.result == CANCEL_STATUS
        // Any DRN_TRACE_DIAGNOSTIC event qualifies whatever its result is.
        val isFailedDiagnostic = event.eventValue == DIAGNOSTIC_EVENT
        if (!isErrorResult && !isFailedDiagnostic) return false
        // bundle 维度白名单：命中才触发上报，为空/未设置时不上报
        val allowlist = DRNTraceReportConfig.errorAllowlist
        // With an empty allowlist nothing is ever flagged, so no error is reported even when the
        // switch is on.
        return allowlist.isNotEmpty() && allowlist.contains(event.bundle)
    }

    private fun reportTraceEvents(traceId: String) {
        // tryMarkDone runs before the events are read, so only one caller proceeds. If the store
        // then returns no events, the trace stays done and is never sent.
        if (!DRNTraceEventStore.tryMarkDone(traceId)) return
        val events = DRNTraceEventStore.getEvents(traceId)
        if (events.isEmpty()) return
        val dataMap = JSONObject()
        dataMap.put(TRACE_EVENTS_KEY, toJsonArray(events))
        TrackDataPoint.reportNaError("", "", "", dataMap, traceId)
    }

    @JvmStatic
    fun collectTraceSnapshot(traceId: String?): DRNTraceSnapshot? {
        // Returns null for a null or empty traceId and for a trace with no events, so a snapshot
        // always has at least one event.
        if (traceId.isNullOrEmpty()) return null
        return try {
            val events = DRNTraceEventStore.getEvents(traceId)
            if (events.isEmpty()) null else DRNTraceSnapshot(traceId, eventsToJsonString(events))
        } catch (t: Throwable) {
            Logger.logTagged(LOG_TAG, "collectTraceSnapshot failed traceId=$traceId: ${t.message}")
            null
        }
    }

    fun eventsToJsonString(events: List<DRNTraceEvent>): String =
        toJsonArray(events).toString()

    private fun toJsonArray(events: List<DRNTraceEvent>): JSONArray {
        val jsonArray = JSONArray()
        events.forEach { event -> jsonArray.put(JSONObject(event.toMap())) }
        return jsonArray
    }
}
