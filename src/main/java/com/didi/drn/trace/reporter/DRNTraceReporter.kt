/*
 * Sends each trace event to the funnel reporter, only when the config enables it, and then to the
 * error reporter. Each call has its own runCatching, so a failure in one is logged and does not
 * stop the other. resetForTests restores the config, clears the funnel queue and resets traceFn.
 */
package com.didi.drn.trace.reporter

import com.didi.drn.DRNEngine
import com.didi.drn.trace.DRNTraceImpl
import com.didi.drn.trace.assembler.DRNTraceEvent
import com.didi.drn.util.Logger

internal object DRNTraceReporter {

    const val TAG = "DRNTraceReporter"

    /**
     * Volatile, so a replacement sink assigned on one thread is visible to other threads; it
     * defaults to the engine's trace recorder.
     */
    @Volatile
    var traceFn: (String, Map<String, Any>) -> Unit = { eventId, attrs ->
        DRNEngine.trace.recordEvent(eventId, attrs)
    }

    fun onTraceEvent(event: DRNTraceEvent) {
        runCatching {
            if (DRNTraceReportConfig.funnelEnabled) {
                DRNFunnelReporter.reportIfNeeded(event)
            }
        }.onFailure {
            Logger.logTagged(TAG, "funnel onTraceEvent failed: ${it.message}")
        }
        runCatching {
            DRNErrorReporter.onTraceEvent(event)
        }.onFailure {
            Logger.logTagged(TAG, "error onTraceEvent failed: ${it.message}")
        }
    }

    fun resetConfig() {
        DRNTraceReportConfig.refresh()
    }

    fun resetForTests() {
        DRNTraceReportConfig.resetForTests()
        DRNFunnelReporter.TestSupport.clearQueue()
        traceFn = { eventId, attrs -> DRNEngine.trace.recordEvent(eventId, attrs) }
    }
}
