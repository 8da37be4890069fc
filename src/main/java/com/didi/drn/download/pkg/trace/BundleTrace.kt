/*
 * Sends trace events to one pluggable reporter and fans them out to the observer contexts
 * registered for the same task. emit and emitDirect drop events while the switch is off or the
 * traceId is empty, and wrap all further work in runCatching so failures are only logged.
 * emitInternal reports the enriched event for the emitting context and records shared-download
 * SKIP events as pending traces. It then uses DownloadTaskPool markers to decide which observers
 * receive START and end-type events. emitDirect reports once and, on START, places a marker, with
 * no fan-out.
 */
package com.didi.drn.download.pkg.trace

import com.didi.drn.download.pkg.download.DownloadTaskPool
import com.didi.drn.download.pkg.utils.LogUtils
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * BundleTrace 门面入口。
 *
 * 极简 API：注入 reporter、发事件。
 * 事件投递方法均内置异常兜底，不影响业务。
 */
object BundleTrace {
    /**
     * While null, both emit paths return before reporting anything.
     */
    private val reporter = AtomicReference<IBundleTraceReporter?>(null)
    /**
     * Starts false, so nothing is emitted until setEnabled(true) or reset() is called.
     */
    private val enabled = AtomicBoolean(false)
    /**
     * Only events with these marker names get the network snapshot added to their payload.
     */
    private val downloadMarkers = setOf("DRN_BUNDLE_QUERY", "DRN_BUNDLE_DOWNLOAD")

    /**
     * 构建任务名。
     *
     * @param context trace 上下文
     * @return bundleName@version@subPackageName 形式的任务名，bundleName 为空时返回空串
     */
    fun buildTaskName(context: BundleTraceContext): String {
        if (context.bundleName.isEmpty()) {
            return ""
        }
        return "${context.bundleName}@${context.bundleVersion}@${context.subPackageName}"
    }

    /** 事件投递入口，上报后扇出给观察者。 */
    fun emit(context: BundleTraceContext, event: BundleTraceEvent) {
        if (!enabled.get()) {
            return
        }
        if (context.traceId.isEmpty()) {
            return
        }
        runCatching {
            emitInternal(context, event)
        }.onFailure {
            LogUtils.logError("BundleTrace emit fatal: ${it.message}")
        }
    }

    /**
     * 直投入口。绕过观察者扇出逻辑，直接上报给 reporter。
     */
    fun emitDirect(taskName: String, context: BundleTraceContext, event: BundleTraceEvent) {
        if (!enabled.get()) {
            return
        }
        if (context.traceId.isEmpty()) {
            return
        }
        runCatching {
            emitDirectInternal(taskName, context, event)
        }.onFailure {
            LogUtils.logError("BundleTrace emitDirect fatal: ${it.message}")
        }
    }

    private fun emitDirectInternal(taskName: String, context: BundleTraceContext, event: BundleTraceEvent) {
        // An isEnabled call that throws is logged and treated as false.
        val activeReporter = reporter.get() ?: return
        val ok = runCatching { activeReporter.isEnabled() }
            .onFailure { LogUtils.logError("BundleTrace isEnabled threw: ${it.message}") }
            .getOrDefault(false)
        if (!ok) {
            return
        }
        // If enrichment throws, the original event is reported unchanged.
        val enriched = runCatching { enrichEvent(event) }
            .onFailure { LogUtils.logError("BundleTrace enrich failed: ${it.message}") }
            .getOrDefault(event)
        runCatching {
            activeReporter.report(context, enriched)
        }.onFailure {
            LogUtils.logError("BundleTrace emitDirect failed: ${it.message}")
        }
        // START 事件直接为该任务建立点位
        if (event.action == "START" && taskName.isNotEmpty()) {
            runCatching {
                DownloadTaskPool.addMarker(taskName, context, event.markerBaseName)
            }.onFailure {
                LogUtils.logError("BundleTrace emitDirect markStart failed: ${it.message}")
            }
        }
    }

    private fun emitInternal(context: BundleTraceContext, event: BundleTraceEvent) {
        val activeReporter = reporter.get() ?: return
        val ok = runCatching { activeReporter.isEnabled() }
            .onFailure {
                LogUtils.logError("BundleTrace isEnabled threw: ${it.message}")
            }
            .getOrDefault(false)
        if (!ok) {
            return
        }
        val enriched = runCatching {
            enrichEvent(event)
        }.onFailure {
            LogUtils.logError("BundleTrace enrich failed: ${it.message}")
        }.getOrDefault(event)
        runCatching {
            activeReporter.report(context, enriched)
        }.onFailure {
            LogUtils.logError("BundleTrace emit failed: ${it.message}")
        }
        // This runs before the isReportable check: SKIP events are never fanned out, but a
        // shared-download SKIP must still leave a pending trace for a later download end event.
        handleSharedSkip(context, enriched)
        if (!isReportable(enriched)) {
            return
        }
        val taskName = buildTaskName(context)
        if (taskName.isEmpty()) {
            return
        }
        // If the lookup fails or returns null, the event has reached only the emitting context.
        val observers = runCatching {
            DownloadTaskPool.getTraceContexts(taskName)
        }.onFailure {
            LogUtils.logError("BundleTrace getObservers failed: ${it.message}")
        }.getOrNull() ?: return
        // 扇出给所有观察者
        observers.forEach { observerContext ->
            val finalEvent = filterForObserver(taskName, observerContext, enriched) ?: return@forEach
            runCatching {
                activeReporter.report(observerContext, finalEvent)
            }.onFailure {
                LogUtils.logError("BundleTrace fanOut failed: ${it.message}")
            }
        }
    }

    private fun enrichEvent(event: BundleTraceEvent): BundleTraceEvent {
        if (!downloadMarkers.contains(event.markerBaseName)) {
            return event
        }
        // Because event.payload is added last, its own keys override snapshot keys with the same
        // name.
        val payload = mapOf(
            "network_type" to TraceNetworkSnapshot.INSTANCE.getSecInfo(),
            "network_quality" to TraceNetworkSnapshot.INSTANCE.getNetworkType()
        )
        return event.copy(payload = payload + event.payload)
    }

    private fun filterForObserver(
        taskName: String,
        context: BundleTraceContext,
        event: BundleTraceEvent
    ): BundleTraceEvent? {
        // START 建立点位，结束类事件消耗点位
        if (event.action == "START") {
            // Each observer gets its own marker for this marker name, which a later end-type event
            // consumes.
            DownloadTaskPool.addMarker(taskName, context, event.markerBaseName)
            return event
        }
        if (event.action == "TIMEOUT" || event.action == "END" || event.action == "FAIL" || event.action == "CANCEL") {
            // 点位存在，普通上报
            if (DownloadTaskPool.removeMarker(taskName, context, event.markerBaseName)) {
                return event
            }
            // 点位不存在，当前事件是下载，待上报队列存在任务，则进行共享上报
            if (event.markerBaseName == "DRN_BUNDLE_DOWNLOAD" &&
                DownloadTaskPool.removePendingTrace(taskName, context)
            ) {
                return event.copy(payload = event.payload + ("shared_download" to true))
            }
            // 否则不向该观察者上报
            return null
        }
        // Any other action is forwarded unchanged. POINT and SKIP never get here, because
        // isReportable filters them out.
        return event
    }

    /**
     * Acts only on a DRN_BUNDLE_DOWNLOAD SKIP whose payload has shared_download exactly true; a
     * missing or non-Boolean value is ignored.
     */
    private fun handleSharedSkip(context: BundleTraceContext, event: BundleTraceEvent) {
        if (event.markerBaseName != "DRN_BUNDLE_DOWNLOAD") {
            return
        }
        if (event.action != "SKIP") {
            return
        }
        if (event.payload["shared_download"] != true) {
            return
        }
        val taskName = buildTaskName(context)
        if (taskName.isEmpty()) {
            return
        }
        DownloadTaskPool.addPendingTrace(taskName, context)
    }

    /** 重置 Trace 状态。 */
    fun reset() {
        // Clearing the reporter stops all reporting until setReporter is called again, even though
        // the switch is turned on.
        reporter.set(null)
        enabled.set(true)
    }

    /** 控制 trace 开关，同时影响单上报和观察者扇出。 */
    fun setEnabled(value: Boolean) {
        enabled.set(value)
    }

    fun setReporter(value: IBundleTraceReporter?) {
        reporter.set(value)
    }

    /** 判断事件是否应触发扇出。SKIP/POINT 只走单上报。 */
    private fun isReportable(event: BundleTraceEvent): Boolean {
        // SKIP and POINT events are reported only for the emitting context.
        return event.action != "SKIP" && event.action != "POINT"
    }
}
