/*
 * Receives a batch of JS performance events, resolves the calling context to its React host and
 * forwards each event to the first attached container with a matching trace id. The promise is
 * resolved with code 0 once a container is found, and rejected otherwise.
 */
package com.didi.drn.trace

import com.didi.drn.DRNEngine
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.util.buildResponse
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

// Collects a batch of JS performance events into the container matching the given trace id
@ServiceProvider(ITurboModuleCommand::class)
class TracePerformanceBatchCommand: AbsTurboModuleCommand() {
    override fun getCommandName(): String {
        return "tracePerformanceBatch"
    }

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        data: ReadableMap?,
        promise: Promise?
    ) {
        // If no host matches the context, delegate is null, no container can be found and the call
        // is rejected.
        val delegate = DRNEngine.getReactHostPool().findReactHostByContext(reactContext)
        // A missing trace_id becomes an empty string and is still compared as-is.
        val traceId = data?.getString("trace_id") ?: ""
        // Only the first container with a matching fTraceId gets the events. If none matches, the
        // whole batch is dropped and the call is rejected.
        val container = delegate?.attachedContainers?.toList()?.firstOrNull { container -> container.getFTraceId() == traceId }
        if (container != null && data != null) {
            val events = data.getArray("events")
            if (events != null) {
                for (i in 0 until events.size()) {
                    val event = events.getMap(i)
                    // Null entries are skipped, and the remaining events are still forwarded.
                    if (event != null) {
                        val name = event.getString("name") ?: ""
                        val tag = event.getString("attrs") ?: ""
                        val type = event.getString("type") ?: ""
                        // The JS timestamp arrives as a double and is truncated toward zero, so
                        // 1234.9 becomes 1234.
                        val ts = event.getDouble("ts").toLong()
                        container.putPerformanceEvent(name, ts, "JS", type, tag)
                    }
                }
            }
            // Success is reported even when "events" is absent or empty, as long as a container
            // matched.
            promise?.resolve(buildResponse {
                code = 0
                message = ""
            })
        } else {
            promise?.reject(getCommandName(), "No attached container matches trace_id: $traceId")
        }
    }
}
