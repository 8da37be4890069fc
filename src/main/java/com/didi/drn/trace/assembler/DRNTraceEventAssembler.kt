/*
 * Turns each trace marker into one flat trace event. When assembling is on, a marker is parsed,
 * matched to its dictionary entry, paired with its start to get a duration and enriched from the
 * trace context; the event is then appended to the event store and handed to the reporter. Markers
 * that cannot be resolved become DRN_TRACE_DIAGNOSTIC events, which take the same
 * store-then-report path. Two shared maps hold per-trace state: pending start timestamps, keyed by
 * strings beginning "traceId|", and per-trace event id counters. clearPendingStarts removes both
 * for one trace.
 */
package com.didi.drn.trace.assembler

import com.didi.drn.DRNEngine
import com.didi.drn.trace.DRNTraceFeatureSwitch
import com.didi.drn.trace.context.DRNTraceContext
import com.didi.drn.trace.context.DRNTraceContextManager
import com.didi.drn.trace.context.TraceMarkerEvent
import com.didi.drn.trace.context.TraceMarkerListener
import com.didi.drn.trace.reporter.DRNTraceReporter
import com.didi.drn.trace.system.DRNSystemSnapshot
import com.didi.drn.util.Logger
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * 事件组装器 —— 将 TraceMarkerEvent 组装为 DRNTraceEvent，写入 DRNTraceEventStore 并通知 DRNTraceReporter。
 */
object DRNTraceEventAssembler : TraceMarkerListener {

    private const val TAG = "DRNTraceEventAssembler"

    /**
     * 组装总开关，由 refreshFromConfig 依据 DRNTraceFeatureSwitch 更新。
     */
    private val enabled = AtomicBoolean(false)

    /** 可注入时钟，测试用 */
    internal var clock: () -> Long = { System.currentTimeMillis() }

    /** 配对计时缓存：key 由 buildStartKey / buildAttemptKey 生成，以 "traceId|" 开头 */
    private val pendingStarts = ConcurrentHashMap<String, Long>()
    /**
     * This is a soft cap. Eviction runs only once the map holds more than 1024 entries, and even
     * then it removes only entries older than the TTL. While every start is recent, the map can
     * stay above the cap.
     */
    private const val MAX_PENDING_STARTS = 1024
    /**
     * 5 * 60 * 1000 = 300000 ms, so a start older than five minutes is eligible for eviction.
     */
    private const val PENDING_START_TTL_MS = 5 * 60 * 1000L

    /** eventid 序号：每个 traceId 独立递增 */
    private val eventCounters = ConcurrentHashMap<String, AtomicLong>()

    /** The event's extra map keeps only the attributes that have a value. */
    private fun nonNullValues(map: Map<String, Any?>): Map<String, Any> {
        // Sized to the input. Insertion order is kept, so the extra map follows the order in which
        // buildEventAttributes wrote the keys.
        val out = LinkedHashMap<String, Any>(map.size)
        map.forEach { (k, v) -> if (v != null) out[k] = v }
        return out
    }

    /** 测试用 enable/disable */
    internal fun setEnabled(value: Boolean) {
        enabled.set(value)
    }

    /** 查询当前组装开关态 */
    val isEnabled: Boolean get() = enabled.get()

    /**
     * 页面级生命周期关键里程碑集合，命中时向事件属性注入系统采样。
     */
    internal fun isPageLoadMarker(drnEvent: String): Boolean = when (drnEvent) {
        "DRN_PAGE_ENTER",
        "DRN_BIZ_BUNDLE_LOAD_AND_EXECUTE",
        "DRN_RENDER" -> true
        else -> false
    }

    /**
     * 向事件属性注入系统采样：
     *  - cpu_freq_khz：当前最大 CPU 频率，读不到（<= 0）时不写；
     *  - device_tier：设备档位；
     *  - gc_count_delta / gc_time_ms_delta：相对 context 基线的 GC 增量，当前值或基线无效时不写。
     * 任何采样异常都被吞掉，不影响 attributes 其它字段。
     */
    private fun putSystemMetrics(target: MutableMap<String, Any?>, context: DRNTraceContext?) {
        try {
            val sampler = DRNSystemSnapshot
            val freqKhz = sampler.readCurrentMaxCpuFreq()
            // A reading of zero or less means the frequency could not be read, so the key is left
            // out rather than written as 0.
            if (freqKhz > 0L) {
                target["cpu_freq_khz"] = freqKhz
            }
            target["device_tier"] = sampler.getDeviceLevel(DRNEngine.getApplication())
            // GC delta 需要 context 中的基线
            if (context != null) {
                val gcCurr = sampler.getGcCount()
                // A negative value on either side means unknown, so no delta is written. For
                // example, baseline 10 and current 14 give gc_count_delta 4.
                if (gcCurr >= 0L && context.gcCountBaseline >= 0L) {
                    target["gc_count_delta"] = gcCurr - context.gcCountBaseline
                }
                val gcTimeCurr = sampler.getGcTime()
                if (gcTimeCurr >= 0L && context.gcTimeBaseline >= 0L) {
                    target["gc_time_ms_delta"] = gcTimeCurr - context.gcTimeBaseline
                }
            }
        } catch (_: Throwable) {
            // 采样失败直接丢弃
        }
    }

    /**
     * TraceMarkerListener 实现。
     */
    override fun onTraceMarker(event: TraceMarkerEvent) {
        // When disabled, the marker is dropped before any state changes, so no pending start is
        // cached and no event id is consumed.
        if (!enabled.get()) return
        try {
            assembleEvent(event)
        } catch (t: Throwable) {
            // Any exception from assembling is logged and swallowed here, so a bad marker never
            // propagates to the code that emitted it.
            Logger.logTagged(TAG, "assemble failed markerName=${event.markerName} traceId=${event.traceId}: ${t.message}")
        }
    }

    private fun assembleEvent(event: TraceMarkerEvent) {
        val traceId = event.traceId
        if (traceId.isEmpty()) {
            // module create 相关的三条诊断码放行，继续组装；其余输出诊断事件
            val resolvedTraceId = event.diagnosticCode
                ?.takeIf { event.markerName == "DRN_TRACE_DIAGNOSTIC" && it.isNotEmpty() }
                ?: DIAGNOSTIC_TRACE_ID_MISSING
            // The label is the marker's own diagnostic code only if the marker is
            // DRN_TRACE_DIAGNOSTIC with a non-empty code; otherwise it is TRACE_ID_MISSING. Only
            // the three module-create labels fall through and are assembled with an empty trace
            // id. Every other label becomes a diagnostic event filed under the trace id "unknown".
            when (resolvedTraceId) {
                "TRACE_ID_MISSING:DRN_TURBO_MODULE_CREATE_MODULE_START",
                "TRACE_ID_MISSING:DRN_TURBO_MODULE_CREATE_MODULE_END",
                "TRACE_ID_MISSING:DRN_TURBO_MODULE_GET_MODULE_SKIP" -> Unit
                else -> {
                    emitDiagnosticEvent(traceId, resolvedTraceId, event.markerName, event.payload)
                    return
                }
            }
        }

        // 解析 marker_name
        val parsed = DRNMarkerDictionary.parseMarker(event.markerName)
        // A marker name that cannot be parsed yields a MARKER_ENUM_INVALID diagnostic instead of
        // an event.
        if (parsed == null) {
            emitDiagnosticEvent(traceId, DIAGNOSTIC_MARKER_ENUM_INVALID, event.markerName, event.payload)
            return
        }

        // 字典反查
        val entry = DRNMarkerDictionary.findEntry(parsed.baseName)
        // The name parsed, but its base name has no dictionary entry, so there is no stage to
        // report.
        if (entry == null) {
            emitDiagnosticEvent(traceId, DIAGNOSTIC_MARKER_STAGE_MISSING, event.markerName, event.payload)
            return
        }

        // context 的渲染门控位已置位时跳过 render 阶段的 commit / mount 事件
        if (entry.stageName == "render" &&
            (entry.subStageName == "commit" || entry.subStageName == "mount") &&
            isRenderPending(traceId)
        ) {
            // A skipped render commit or mount marker produces no event, consumes no event id and
            // leaves pendingStarts untouched.
            return
        }

        val result = parsed.drnResult
        val baseName = parsed.baseName

        // One timestamp is read here and reused for the event time, the duration end and the time
        // on page, so the three agree.
        val ts = clock()
        // This call can itself emit a pair-overwritten or pair-not-found diagnostic. Such a
        // diagnostic is stored before this event and takes the lower event id for the trace.
        val totalMs = computeStageDuration(
            traceId = traceId,
            baseName = baseName,
            correlationKey = event.correlationId,
            action = parsed.action,
            drnResult = parsed.drnResult,
            nowMs = ts,
            payload = event.payload
        )

        val ctx = findContext(traceId)
        val pageName = ctx?.pageName ?: "unknown"
        val bundleName = ctx?.bundleName ?: ""
        // Without a context the local-bundle flag is reported as -1.
        val isLocal = ctx?.isLocalBundle?.get() ?: -1
        val engineVersion = getEngineVersion()
        // The value is clamped at zero. For example, a context created at 1000 with ts 1500 gives
        // 500; a clock reading earlier than creation gives 0.
        val timeOnPage = if (ctx != null) (ts - ctx.createWallClockMs).coerceAtLeast(0) else 0L
        val eventId = nextEventId(traceId)

        // attributes：字典来源标注 + payload 合并
        val rnEvent = entry.drnEvent
        // Classification applies only when the dictionary event is DRN_TRACE_DIAGNOSTIC and the
        // code is non-empty. It then overrides the stage and sub-stage, and the error code for
        // results other than fail and timeout.
        val diagnosticClassification = event.diagnosticCode
            ?.takeIf { rnEvent == "DRN_TRACE_DIAGNOSTIC" && it.isNotEmpty() }
            ?.let { classifyDiagnostic(it) }

        val attributes = buildEventAttributes(
            source = entry.source,
            markerName = event.markerName,
            diagnosticCode = event.diagnosticCode,
            eventId = eventId,
            payload = event.payload,
            context = ctx,
            loadId = event.correlationId,
            drnEvent = rnEvent
        )

        // For fail or timeout, the raw diagnostic code is the error code. For other results, the
        // classification decides: a preload-prefixed label gives "", any other label gives the
        // label itself, and no classification gives "".
        val errorCode = if (result == "fail" || result == "timeout") {
            event.diagnosticCode ?: ""
        } else {
            diagnosticClassification?.errorCode ?: ""
        }
        val stageName = diagnosticClassification?.stageName ?: entry.stageName
        val subStageName = diagnosticClassification?.subStageName ?: entry.subStageName

        // 仅 bundle_load_ 阶段的事件携带 bundle 位置，其余为空串
        val bundleLocal = event.bundlePath
            ?.takeIf { stageName.startsWith("bundle_load_") && !it.isNullOrEmpty() }
            .orEmpty()

        // The bundle path is non-empty only when the final stage name starts with bundle_load_ and
        // the marker carried a non-empty path.
        val traceEvent = DRNTraceEvent(
            drnEvent = rnEvent,
            drnResult = result,
            drnTraceId = traceId,
            drnPageName = pageName,
            drnStageName = stageName,
            drnSubStageName = subStageName,
            drnTimestamp = ts,
            drnDuration = totalMs,
            drnVersion = engineVersion,
            drnBundleName = bundleName,
            drnIsLocal = isLocal,
            drnTimeOnPage = timeOnPage,
            drnErrorCode = errorCode,
            drnExtra = nonNullValues(attributes),
            drnBundlePath = bundleLocal
        )

        // The event is stored before the reporter is notified, so the store already holds it when
        // the reporter is called.
        DRNTraceEventStore.append(traceEvent)
        // 通知 Reporter
        DRNTraceReporter.onTraceEvent(traceEvent)

        // 页面退出时释放 store 内该 traceId 的状态
        if (rnEvent == "DRN_PAGE_EXIT") {
            // The release happens after the exit event has been stored and reported. Pending
            // starts and event counters for the trace are left to clearPendingStarts.
            DRNTraceEventStore.release(traceId)
        }
    }

    private fun buildEventAttributes(
        source: String,
        markerName: String,
        diagnosticCode: String?,
        eventId: Long,
        payload: Map<String, Any?>,
        context: DRNTraceContext? = null,
        loadId: Long = 0L,
        drnEvent: String = ""
    ): Map<String, Any?> {
        // The fixed keys are written first. mergeAttributes never overwrites an existing key, so
        // the payload cannot replace source, marker_name, eventid or any other key set here.
        val attributes = LinkedHashMap<String, Any?>(20)
        attributes["source"] = source
        attributes["marker_name"] = markerName
        attributes["eventid"] = eventId
        attributes["thread_name"] = Thread.currentThread().name
        // ov/pm 来自 DRNSystemSnapshot
        val system = DRNSystemSnapshot
        attributes["ov"] = system.getSecInfoFirst()
        attributes["pm"] = system.getSecInfoSecond()
        // engine_id is added only when non-empty. page_instance_id is written whenever a context
        // exists.
        context?.let {
            attributes["page_instance_id"] = it.pageInstanceId
            val engineId = it.engineId.get()
            if (engineId.isNotEmpty()) attributes["engine_id"] = engineId
        }
        // A load id of 0 or less is treated as absent.
        if (loadId > 0L) {
            attributes["load_id"] = loadId
        }
        if (!diagnosticCode.isNullOrEmpty()) {
            attributes["diagnostic_code"] = diagnosticCode
        }
        // 页面级生命周期关键里程碑额外注入系统采样：当前频率 / 分层标签 / GC delta。
        if (isPageLoadMarker(drnEvent)) {
            // System metrics are added before the payload merge, so payload keys that share these
            // names are ignored.
            putSystemMetrics(attributes, context)
        }
        mergeAttributes(attributes, payload)
        return attributes
    }

    /**
     * 将 payload 合并进 attributes：已有 key 不覆盖；字符串截断到 MAX_STRING_LENGTH，
     * 数字与布尔原样保留，其它类型丢弃。
     */
    private fun mergeAttributes(target: MutableMap<String, Any?>, payload: Map<String, Any?>) {
        if (payload.isEmpty()) return
        for ((key, value) in payload) {
            if (target.containsKey(key)) continue
            // A string is cut to 256 characters; a 300-character value keeps its first 256.
            // Numbers and booleans pass through unchanged. Null values and other types, such as
            // maps or lists, are dropped.
            val sanitized = when (value) {
                is String -> value.take(MAX_STRING_LENGTH)
                is Number, is Boolean -> value
                else -> null
            }
            if (sanitized != null) {
                target[key] = sanitized
            }
        }
    }

    /**
     * 配对计时器；start 缓存时间戳、end 计算 ms。
     * success/fail/cancel/timeout 视为 end 返回耗时；start 返回 0。
     * POINT/skip 返回 0（不参与配对）。
     */
    private fun computeStageDuration(
        traceId: String,
        baseName: String,
        correlationKey: Long,
        action: String,
        drnResult: String,
        nowMs: Long,
        payload: Map<String, Any?> = emptyMap()
    ): Long {
        // Point and skip markers never read or write pendingStarts.
        if (action == "POINT" || drnResult == "skip") return 0L
        // Only a boxed Long counts as an attempt id. An Int value fails the cast and is treated as
        // 0.
        val attemptId = (payload["attempt_id"] as? Long) ?: 0L
        val bundleNameValue = (payload["bundle_name"] as? String).orEmpty()
        // Start and end must produce the same key to pair. For example, trace "t1", base "X",
        // attempt 0 and bundle "b" give "t1|0|X|b". With no attempt id or bundle and correlation 7
        // the key is "t1|X|7", and with correlation 0 it is "t1|X".
        val key = if (attemptId > 0L || bundleNameValue.isNotEmpty()) {
            buildAttemptKey(traceId, attemptId, baseName, bundleNameValue)
        } else {
            buildStartKey(traceId, baseName, correlationKey)
        }
        return when (drnResult) {
            "start" -> {
                // A second start for the same key replaces the earlier timestamp, and a
                // STAGE_PAIR_START_OVERWRITTEN diagnostic is emitted.
                val prev = pendingStarts.put(key, nowMs)
                if (prev != null) {
                    emitDiagnosticEvent(
                        traceId = traceId,
                        diagnosticCode = DIAGNOSTIC_STAGE_PAIR_START_OVERWRITTEN,
                        markerName = baseName
                    )
                }
                // Eviction runs only after an insert, so the map is checked just as it grows.
                evictPendingStartsIfNeeded()
                0L
            }
            "success", "fail", "cancel", "timeout" -> {
                // remove means each start pairs with at most one end. A start at 1000 and a
                // success at 1450 give 450; a negative gap is clamped to 0.
                val startTs = pendingStarts.remove(key)
                if (startTs != null) {
                    (nowMs - startTs).coerceAtLeast(0L)
                } else {
                    // A shared bundle download ending without its own start returns 0 without a
                    // diagnostic. Any other unmatched end emits STAGE_PAIR_NOT_FOUND.
                    if (!isSharedDownload(baseName, payload)) {
                        emitDiagnosticEvent(traceId, DIAGNOSTIC_STAGE_PAIR_NOT_FOUND, baseName)
                    }
                    0L
                }
            }
            else -> 0L
        }
    }

    /** 配对 key：traceId|attemptId|baseName[|bundleName] */
    private fun buildAttemptKey(traceId: String, attemptId: Long, baseName: String, bundleName: String): String {
        // The extra 32 characters leave room for the separators and the digits of attemptId.
        val builder = StringBuilder(traceId.length + baseName.length + bundleName.length + 32)
        builder.append(traceId)
        builder.append('|')
        builder.append(attemptId)
        builder.append('|')
        builder.append(baseName)
        if (bundleName.isNotEmpty()) {
            builder.append('|')
            builder.append(bundleName)
        }
        return builder.toString()
    }

    /** 配对 key：traceId|baseName[|loadId]，loadId <= 0 时省略 */
    private fun buildStartKey(traceId: String, baseName: String, loadId: Long): String {
        val builder = StringBuilder(traceId.length + baseName.length + 32)
        builder.append(traceId)
        builder.append('|')
        builder.append(baseName)
        if (loadId > 0L) {
            builder.append('|')
            builder.append(loadId)
        }
        return builder.toString()
    }

    /**
     * Builds a diagnostic event with result "success" and a stage and error code taken from
     * classifyDiagnostic. The store and reporter see it exactly like an assembled event.
     */
    private fun emitDiagnosticEvent(
        traceId: String,
        diagnosticCode: String,
        markerName: String,
        payload: Map<String, Any?> = emptyMap()
    ) {
        val ts = clock()
        // An empty trace id skips the context lookup. Its events are filed, and counted, under
        // "unknown", so all trace-less diagnostics share one id sequence.
        val ctx = if (traceId.isNotEmpty()) findContext(traceId) else null
        val classification = classifyDiagnostic(diagnosticCode)
        val effectiveTraceId = if (traceId.isNotEmpty()) traceId else "unknown"
        val pageName = ctx?.pageName ?: "unknown"
        val engineVersion = getEngineVersion()
        val bizBundle = ctx?.bundleName ?: ""
        val isLocal = ctx?.isLocalBundle?.get() ?: -1

        val event = DRNTraceEvent(
            drnEvent = "DRN_TRACE_DIAGNOSTIC",
            drnResult = "success",
            drnTraceId = effectiveTraceId,
            drnPageName = pageName,
            drnStageName = classification.stageName,
            drnSubStageName = classification.subStageName,
            drnTimestamp = ts,
            drnVersion = engineVersion,
            drnBundleName = bizBundle,
            drnIsLocal = isLocal,
            drnErrorCode = classification.errorCode,
            drnExtra = nonNullValues(buildEventAttributes(
                source = "assembler",
                markerName = markerName,
                diagnosticCode = diagnosticCode,
                eventId = nextEventId(effectiveTraceId),
                payload = payload,
                context = ctx
            ))
        )
        DRNTraceEventStore.append(event)
        DRNTraceReporter.onTraceEvent(event)
    }

    private fun findContext(traceId: String): DRNTraceContext? {
        return DRNTraceContextManager.getContextByTraceId(traceId)
    }

    private fun nextEventId(traceId: String): Long {
        // computeIfAbsent creates each counter at most once, so ids for a trace start at 1 and
        // rise by one per event, even across threads.
        val counter = eventCounters.computeIfAbsent(traceId) { AtomicLong(0) }
        return counter.incrementAndGet()
    }

    private fun getEngineVersion(): String {
        return try {
            "0.7702.2803.1-nocronet"
        } catch (_: Throwable) {
            "unknown"
        }
    }

    /** 清理该 traceId 的配对计时残留与事件序号 */
    internal fun clearPendingStarts(traceId: String) {
        // Keeping the separator in the prefix stops trace "a" from clearing keys that belong to
        // trace "ab".
        val prefix = "$traceId|"
        pendingStarts.keys.removeAll { it.startsWith(prefix) }
        eventCounters.remove(traceId)
    }

    /**
     * 渲染门控：返回 context 门控位的当前值，无 context 时返回 false。
     */
    private fun isRenderPending(traceId: String): Boolean {
        // The gate is the context's fcpCompleted flag. With no context it returns false, so render
        // commit and mount markers are assembled.
        val ctx = DRNTraceContextManager.getContextByTraceId(traceId) ?: return false
        return ctx.fcpCompleted.get()
    }

    private fun isSharedDownload(baseName: String, payload: Map<String, Any?>): Boolean {
        if (baseName != "DRN_BUNDLE_DOWNLOAD") return false
        // Only a Boolean true matches; the string "true" does not.
        return payload["shared_download"] == true
    }

    /**
     * 配对 start 缓存超过容量上限时，移除早于 TTL 的条目。
     */
    private fun evictPendingStartsIfNeeded() {
        if (pendingStarts.size <= MAX_PENDING_STARTS) return
        // Uses the injectable clock, so a test clock also controls which entries count as expired.
        val expireBefore = clock() - PENDING_START_TTL_MS
        pendingStarts.entries.removeAll { it.value < expireBefore }
    }

    /**
     * 重新装载开关。
     */
    internal fun refreshFromConfig() {
        try {
            // The reporter's configuration is reset on every refresh. If reading the switch
            // throws, enabled keeps its previous value.
            enabled.set(DRNTraceFeatureSwitch.isAssemblerEnabled())
            DRNTraceReporter.resetConfig()
        } catch (t: Throwable) {
            Logger.logTagged(TAG, "refreshFromApollo failed: ${t.message}")
        }
    }

    /**
     * Unlike the default state, this leaves the assembler enabled.
     */
    internal fun resetForTests() {
        pendingStarts.clear()
        eventCounters.clear()
        enabled.set(true)
        clock = { System.currentTimeMillis() }
    }

    /** 按前缀把诊断码归类为预加载观测或 trace 诊断 */
    private fun classifyDiagnostic(diagnosticLabel: String): DiagnosticClassification {
        // A REACT_LIFECYCLE_PRELOAD: label maps to preload_observation / lifecycle with an empty
        // error code. Any other label maps to trace_diagnostic / diagnostic and becomes the error
        // code in full.
        return when {
            diagnosticLabel.startsWith(PRELOAD_PREFIX) ->
                DiagnosticClassification(PRELOAD_OBSERVATION_STAGE, LIFECYCLE_STAGE, "")
            else ->
                DiagnosticClassification(
                    stageName = TRACE_DIAGNOSTIC_SOURCE,
                    subStageName = DIAGNOSTIC_SOURCE,
                    errorCode = diagnosticLabel
                )
        }
    }

    data class DiagnosticClassification(
        val stageName: String,
        val subStageName: String,
        val errorCode: String
    )

    /**
     * These codes are public and appear as diagnostic_code and, outside the preload prefix, as the
     * error code of diagnostic events.
     */
    const val DIAGNOSTIC_MARKER_ENUM_INVALID = "MARKER_ENUM_INVALID"
    const val DIAGNOSTIC_MARKER_STAGE_MISSING = "MARKER_STAGE_MISSING"
    const val DIAGNOSTIC_STAGE_PAIR_NOT_FOUND = "STAGE_PAIR_NOT_FOUND"
    const val DIAGNOSTIC_STAGE_PAIR_START_OVERWRITTEN = "STAGE_PAIR_START_OVERWRITTEN"
    const val DIAGNOSTIC_TRACE_ID_MISSING = "TRACE_ID_MISSING"
    private const val PRELOAD_PREFIX = "REACT_LIFECYCLE_PRELOAD:"
    private const val TRACE_DIAGNOSTIC_SOURCE = "trace_diagnostic"
    private const val DIAGNOSTIC_SOURCE = "diagnostic"
    private const val PRELOAD_OBSERVATION_STAGE = "preload_observation"
    private const val LIFECYCLE_STAGE = "lifecycle"
    private const val MAX_STRING_LENGTH = 256
}
