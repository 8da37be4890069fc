/*
 * Collects timestamped performance events per trace id in memory and turns one trace into a JSON
 * report. recordEvent fills a two-level concurrent map, from trace id to event name to event.
 * tracePerformance reads one trace's events sorted by timestamp. removeTrace discards the trace,
 * which otherwise stays in memory.
 */
package com.didi.drn.util

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object TrackerPerformance {

    private val traceEvents = ConcurrentHashMap<String, ConcurrentHashMap<String, PerformanceEvent>>()

    @JvmStatic
    fun recordEvent(
        traceId: String,
        eventName: String,
        timestamp: Long,
        source: String,
        type: String,
        extra: String?
    ) {
        // The inner map is created on the first event of a trace.
        val events = traceEvents.getOrPut(traceId) {
            ConcurrentHashMap()
        }
        // Events are keyed by name, so a second event with the same name replaces the first.
        events[eventName] = PerformanceEvent(eventName, timestamp, source, type, extra)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun tracePerformance(traceId: String): JSONObject {
        val traceEvents = traceEvents[traceId]
        // An unknown or removed trace still yields a report, with an empty events array.
        if (traceEvents == null) {
            return JSONObject().apply {
                put("trace_id", traceId)
                put("events", JSONArray())
            }
        }
        val events = JSONArray()
        traceEvents.values.sortedBy { it.ts }.forEach { it ->
            events.put(
                JSONObject().apply {
                    put("name", it.name)
                    put("ts", it.ts)
                    put("source", it.source)
                    put("type", it.type)
                    if (!it.attrs.isNullOrBlank()) {
                        put("attrs", it.attrs)
                    }
                }
            )
        }
        return JSONObject().apply {
            put("trace_id", traceId)
            put("events", events)
        }
    }

    fun removeTrace(traceId: String) {
        traceEvents.remove(traceId)
    }

    data class PerformanceEvent(
        val name: String,
        val ts: Long,
        val source: String,
        val type: String,
        val attrs: String?
    )
}
