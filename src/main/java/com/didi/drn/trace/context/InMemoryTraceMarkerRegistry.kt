/*
 * Keeps one listener per trace id plus a list of global listeners, and sends each marker or
 * diagnostic event first to the trace's own listener and then to every global listener. Released
 * trace ids are remembered with their release time, so a late emit is reported as released rather
 * than missing. release records ids in a timestamp map and a FIFO queue, and sweep trims the queue
 * head by age and by size caps. Listener exceptions are caught and logged, so one failing listener
 * does not stop delivery to the others.
 */
package com.didi.drn.trace.context

import com.didi.drn.util.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class InMemoryTraceMarkerRegistry : TraceMarkerRegistry {
    private val listeners = ConcurrentHashMap<String, TraceMarkerListener>()
    private val globalListeners = CopyOnWriteArrayList<TraceMarkerListener>()
    /**
     * Trace id to release time in milliseconds; the entry is dropped again if the same id is
     * re-registered.
     */
    private val releasedAt = ConcurrentHashMap<String, Long>()
    /**
     * Release order for sweep; may hold repeats or ids no longer in releasedAt, which sweep
     * discards when it reaches them.
     */
    private val releaseOrder = ConcurrentLinkedQueue<String>()
    /**
     * Tracks the queue length; it rises in release and falls only in pollQueue.
     */
    private val pendingCount = AtomicInteger(0)
    private val sweepCounter = AtomicInteger(0)

    override fun addGlobalListener(listener: TraceMarkerListener) {
        globalListeners.addIfAbsent(listener)
    }

    override fun removeGlobalListener(listener: TraceMarkerListener) {
        globalListeners.remove(listener)
    }

    override fun registerListener(traceId: String, listener: TraceMarkerListener): TraceMarkerEmitter {
        // An empty id is never stored, so later emits through this emitter report
        // TRACE_LISTENER_MISSING.
        if (traceId.isEmpty()) {
            emitDiagnostic(null, DIAGNOSTIC_TRACE_ID_MISSING)
            return TraceMarkerEmitter(traceId, this)
        }
        // put replaces any earlier listener, and the duplicate diagnostic then reaches the new
        // one.
        if (listeners.put(traceId, listener) != null) {
            emitDiagnostic(traceId, DIAGNOSTIC_TRACE_LISTENER_DUPLICATED)
        }
        // Clears the released mark so emits are no longer reported as released; the stale queue
        // entry is skipped later in sweep.
        releasedAt.remove(traceId)
        return TraceMarkerEmitter(traceId, this)
    }

    override fun release(traceId: String) {
        listeners.remove(traceId)
        if (traceId.isNotEmpty()) {
            val now = System.currentTimeMillis()
            releasedAt[traceId] = now
            releaseOrder.offer(traceId)
            val pending = pendingCount.incrementAndGet()
            // For example, the 4097th retained id or the 8193rd queued entry forces a sweep
            // instead of waiting for the interval.
            val pressure = releasedAt.size > MAX_RELEASED_TRACES || pending > MAX_PENDING
            sweep(now, force = pressure)
        }
    }

    override fun emit(
        traceId: String,
        markerName: String,
        diagnosticCode: String?,
        correlationId: Long,
        bundlePath: String?,
        payload: Map<String, Any>,
    ) {
        val event = TraceMarkerEvent(
            markerName = markerName,
            traceId = traceId,
            timestampMs = System.currentTimeMillis(),
            diagnosticCode = diagnosticCode,
            correlationId = correlationId,
            bundlePath = bundlePath,
            payload = payload,
        )
        val listener = listeners[traceId]
        if (listener == null) {
            if (releasedAt.containsKey(traceId)) {
                emitDiagnostic(traceId, DIAGNOSTIC_TRACE_LISTENER_RELEASED)
            } else {
                emitDiagnostic(traceId, DIAGNOSTIC_TRACE_LISTENER_MISSING)
            }
        } else {
            runCatching { listener.onTraceMarker(event) }
                .onFailure { Logger.logTagged("DRNTraceContext", "marker listener failed traceId=$traceId markerName=$markerName") }
        }
        // Global listeners get the event even when no trace listener exists.
        dispatchGlobal(event)
    }

    override fun emitDiagnostic(traceId: String?, diagnosticCode: String, payload: Map<String, Any>) {
        val event = TraceMarkerEvent(
            markerName = MARKER_TRACE_DIAGNOSTIC,
            traceId = traceId.orEmpty(),
            timestampMs = System.currentTimeMillis(),
            diagnosticCode = diagnosticCode,
            payload = payload,
        )
        // A null id becomes the empty string, which never has a listener, so such diagnostics are
        // only logged before the global dispatch.
        val listener = listeners[traceId.orEmpty()]
        if (listener == null) {
            Logger.logTagged("DRNTraceContext", "diagnostic traceId=$traceId code=$diagnosticCode")
        } else {
            runCatching { listener.onTraceMarker(event) }
                .onFailure { Logger.logTagged("DRNTraceContext", "diagnostic listener failed traceId=$traceId code=$diagnosticCode") }
        }
        dispatchGlobal(event)
    }

    // Drops released trace ids that are expired or over capacity; unless forced, runs only every SWEEP_INTERVAL calls.
    @Synchronized
    private fun sweep(now: Long, force: Boolean) {
        // Unforced calls 1 to 63 return here, and the 64th runs the sweep.
        if (!force && sweepCounter.incrementAndGet() % SWEEP_INTERVAL != 0) return
        val expiredBefore = now - RETENTION_MS
        while (true) {
            val candidate = releaseOrder.peek() ?: return
            val releasedTime = releasedAt[candidate]
            if (releasedTime == null) {
                pollQueue()
                continue
            }
            // The queue is in release order, so once the head is neither older than ten minutes
            // nor over a cap, nothing behind it needs removal.
            val shouldRemove = releasedTime < expiredBefore ||
                releasedAt.size > MAX_RELEASED_TRACES ||
                pendingCount.get() > MAX_PENDING
            if (!shouldRemove) return
            pollQueue()
            // Removes only if the time is unchanged, so a newer release of the same id made
            // meanwhile keeps its entry.
            releasedAt.remove(candidate, releasedTime)
        }
    }

    private fun pollQueue(): String? {
        val value = releaseOrder.poll()
        if (value != null) pendingCount.decrementAndGet()
        return value
    }

    private fun dispatchGlobal(event: TraceMarkerEvent) {
        if (globalListeners.isEmpty()) {
            return
        }
        // Iterates a snapshot of the list, so listeners added during dispatch miss this event.
        globalListeners.forEach { listener ->
            runCatching { listener.onTraceMarker(event) }
                .onFailure { Logger.logTagged("DRNTraceContext", "global listener failed traceId=${event.traceId} markerName=${event.markerName}") }
        }
    }

    companion object {
        const val DIAGNOSTIC_TRACE_ID_MISSING = "TRACE_ID_MISSING"
        const val DIAGNOSTIC_TRACE_LISTENER_DUPLICATED = "TRACE_LISTENER_DUPLICATED"
        const val DIAGNOSTIC_TRACE_LISTENER_MISSING = "TRACE_LISTENER_MISSING"
        const val DIAGNOSTIC_TRACE_LISTENER_RELEASED = "TRACE_LISTENER_RELEASED"
        const val MARKER_TRACE_DIAGNOSTIC = "DRN_TRACE_DIAGNOSTIC"
        const val MAX_RELEASED_TRACES = 4096
        const val RETENTION_MS = 10 * 60 * 1000L
        const val MAX_PENDING = 8192
        const val SWEEP_INTERVAL = 64
    }
}
