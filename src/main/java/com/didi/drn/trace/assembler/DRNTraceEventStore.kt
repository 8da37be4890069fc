/*
 * Keeps trace events in memory, grouped by trace id, with at most MAX_TRACES traces and
 * MAX_EVENTS_PER_TRACE events per trace. traceOrder keeps trace ids in the order they first
 * arrived, and eviction uses it to drop the oldest trace first. Two sets mark traces as flagged or
 * done. Both release and eviction remove a trace from every collection and clear the assembler's
 * pending starts for it. release first hands the trace id to the error reporter's flush step.
 */
package com.didi.drn.trace.assembler

import com.didi.drn.trace.reporter.DRNErrorReporter
import com.didi.drn.util.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object DRNTraceEventStore {

    const val TAG = "DRNTraceEventStore"
    const val MAX_TRACES = 32
    const val MAX_EVENTS_PER_TRACE = 512

    /**
     * Maps each trace id to its event list. traceOrder below lists the ids oldest first.
     */
    private val traces = ConcurrentHashMap<String, CopyOnWriteArrayList<DRNTraceEvent>>()
    private val traceOrder = CopyOnWriteArrayList<String>()
    private val flaggedTraceIds: MutableSet<String> = java.util.Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    private val doneTraceIds: MutableSet<String> = java.util.Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    fun append(event: DRNTraceEvent) {
        runCatching {
            val traceId = event.drnTraceId
            // Events without a trace id are dropped without logging.
            if (traceId.isEmpty()) return
            // Eviction runs before a new trace is added. With 32 traces stored, the oldest is
            // removed first, so the count stays at 32.
            if (!traces.containsKey(traceId)) {
                evictOldest()
            }
            val eventList = traces[traceId] ?: run {
                traceOrder.addIfAbsent(traceId)
                val newList = CopyOnWriteArrayList<DRNTraceEvent>()
                // If another thread has already inserted a list, putIfAbsent returns that list, so
                // both callers append to the same one.
                traces.putIfAbsent(traceId, newList) ?: newList
            }
            // Once a trace holds 512 events, the 513th and any later event is logged and
            // discarded. The earlier events are kept.
            if (eventList.size >= MAX_EVENTS_PER_TRACE) {
                Logger.logTagged(TAG, "events overflow traceId=$traceId size=${eventList.size}")
                return
            }
            eventList.add(event)
        }.onFailure { Logger.logTagged(TAG, "append failed: ${it.message}") }
    }

    /**
     * Returns a copy, so later appends do not show up in it.
     */
    fun getEvents(traceId: String): List<DRNTraceEvent> {
        return traces[traceId]?.toList() ?: emptyList()
    }

    fun getEventsByResult(traceId: String, drnResult: String): List<DRNTraceEvent> {
        return traces[traceId]?.filter { it.drnResult == drnResult } ?: emptyList()
    }

    fun getEventsByStage(traceId: String, stageName: String): List<DRNTraceEvent> {
        return traces[traceId]?.filter { it.drnStageName == stageName } ?: emptyList()
    }

    fun isDone(traceId: String): Boolean {
        return doneTraceIds.contains(traceId)
    }

    fun isFlagged(traceId: String): Boolean {
        return flaggedTraceIds.contains(traceId)
    }

    fun flag(traceId: String) {
        if (traceId.isNotEmpty()) flaggedTraceIds.add(traceId)
    }

    fun markDone(traceId: String) {
        if (traceId.isNotEmpty()) doneTraceIds.add(traceId)
    }

    /**
     * Returns true only for the first caller that marks the id, so exactly one path claims
     * completion.
     */
    fun tryMarkDone(traceId: String): Boolean {
        if (traceId.isEmpty()) return false
        return doneTraceIds.add(traceId)
    }

    fun release(traceId: String) {
        runCatching {
            // The reporter is called while the trace's data still exists. If any step throws, the
            // remaining removals are skipped and the failure is only logged.
            DRNErrorReporter.flushPendingOnRelease(traceId)

            traces.remove(traceId)
            traceOrder.remove(traceId)
            flaggedTraceIds.remove(traceId)
            doneTraceIds.remove(traceId)
            DRNTraceEventAssembler.clearPendingStarts(traceId)
        }.onFailure { Logger.logTagged(TAG, "release failed traceId=$traceId: ${it.message}") }
    }

    fun getTraceCount(): Int {
        return traces.size
    }

    fun getEventCount(traceId: String): Int {
        return traces[traceId]?.size ?: 0
    }

    /**
     * Unlike release and evictOldest, this does not clear the assembler's pending starts.
     */
    fun clear() {
        traces.clear()
        traceOrder.clear()
        flaggedTraceIds.clear()
        doneTraceIds.clear()
    }

    // Drops the oldest traces until fewer than MAX_TRACES remain.
    fun evictOldest() {
        // With 32 traces stored, one pass removes one trace and leaves 31. The isNotEmpty check
        // ends the loop if traceOrder runs out before the map shrinks.
        while (traces.size >= MAX_TRACES && traceOrder.isNotEmpty()) {
            val oldestId = traceOrder.removeAt(0)
            traces.remove(oldestId)
            flaggedTraceIds.remove(oldestId)
            doneTraceIds.remove(oldestId)
            DRNTraceEventAssembler.clearPendingStarts(oldestId)
            Logger.logTagged(TAG, "evicted oldest traceId=$oldestId")
        }
    }
}
