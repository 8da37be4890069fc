/*
 * Defines the marker names, diagnostic codes and action suffixes used by DRN tracing, and the
 * helpers that send them to DRNTraceContextManager.markerRegistry. Callers go through mark, which
 * adds route and path data to the payload and then calls logMarker; logMarker builds the name with
 * buildMarkerName and the payload with markerPayload, then emits. reportDiagnostic sends a
 * diagnostic code on its own. Every emitting call first checks isTraceEnabled, and any Throwable
 * is caught and logged, so tracing cannot interrupt the caller's flow.
 */
package com.didi.drn.trace.marker

import com.didi.drn.trace.context.DRNTraceContextManager
import com.didi.drn.util.Logger

/**
 * DRN 业务主干打点共享 Helper。
 *
 * 仅提供横切式打点能力，各模块调用侧只需要传入模块级常量即可。
 */
object DRNBusinessMarker {

    /**
     * Also used by the TraceMarkerEmitter extension in DRNBusinessMarkerKt, so its log lines share
     * this tag.
     */
    const val LOG_TAG: String = "DRNBusinessMarker"

    /**
     * Passed as diagnosticCode to reportDiagnostic.
     */
    const val DIAGNOSTIC_TRACE_ROUTE_MISSING: String = "TRACE_ROUTE_MISSING"
    const val DIAGNOSTIC_TRACE_ROUTE_SOURCE_URL_EMPTY: String = "TRACE_ROUTE_SOURCE_URL_EMPTY"
    const val DIAGNOSTIC_TRACE_ROUTE_SOURCE_URL_DUPLICATED: String = "TRACE_ROUTE_SOURCE_URL_DUPLICATED"
    const val DIAGNOSTIC_TURBO_MODULE_TRACE_ID_MISSING: String = "TURBO_MODULE_TRACE_ID_MISSING"
    const val DIAGNOSTIC_CHUNK_TRACE_ID_MISSING: String = "CHUNK_TRACE_ID_MISSING"
    const val DIAGNOSTIC_FCP_TRACE_ID_MISSING: String = "FCP_TRACE_ID_MISSING"
    const val DIAGNOSTIC_TRACE_EMITTER_MISSING: String = "TRACE_EMITTER_MISSING"
    const val DIAGNOSTIC_FCP_DUPLICATED: String = "FCP_DUPLICATED"
    const val DIAGNOSTIC_BUNDLE_SUB_STAGE_HOOK_MISSING: String = "BUNDLE_SUB_STAGE_HOOK_MISSING"
    const val DIAGNOSTIC_DRN_CONTAINER_NULL_IN_V2: String = "DRN_CONTAINER_NULL_IN_V2"

    /**
     * Base names; buildMarkerName combines each one with an action suffix to form the emitted
     * marker name.
     */
    const val DRN_FCP: String = "DRN_FCP"
    const val DRN_BUNDLE_GET: String = "DRN_BUNDLE_GET"
    const val DRN_RENDER: String = "DRN_RENDER"
    const val DRN_BUNDLE_DECRYPT: String = "DRN_BUNDLE_DECRYPT"
    const val DRN_BUNDLE_MODULE_VERIFY: String = "DRN_BUNDLE_MODULE_VERIFY"
    const val DRN_BASE_BUNDLE_READ: String = "DRN_BASE_BUNDLE_READ"
    const val DRN_BIZ_BUNDLE_READ: String = "DRN_BIZ_BUNDLE_READ"
    const val DRN_BASE_BUNDLE_PREPARE_JS: String = "DRN_BASE_BUNDLE_PREPARE_JS"
    const val DRN_BASE_BUNDLE_LOAD_AND_EXECUTE: String = "DRN_BASE_BUNDLE_LOAD_AND_EXECUTE"
    const val DRN_BIZ_BUNDLE_PREPARE_JS: String = "DRN_BIZ_BUNDLE_PREPARE_JS"
    const val DRN_BIZ_BUNDLE_LOAD_AND_EXECUTE: String = "DRN_BIZ_BUNDLE_LOAD_AND_EXECUTE"
    const val DRN_COMMON_BUNDLE_LOAD_AND_EXECUTE: String = "DRN_COMMON_BUNDLE_LOAD_AND_EXECUTE"
    const val DRN_RENDER_RUN_APPLICATION: String = "DRN_RENDER_RUN_APPLICATION"
    const val DRN_RENDER_START_SURFACE: String = "DRN_RENDER_START_SURFACE"

    const val DRN_ENGINE_FIND: String = "DRN_ENGINE_FIND"
    const val DRN_ENGINE_CREATE_REACT_INSTANCE: String = "DRN_ENGINE_CREATE_REACT_INSTANCE"
    const val DRN_ENGINE_REACT_CONTEXT_INITIALIZED: String = "DRN_ENGINE_REACT_CONTEXT_INITIALIZED"
    const val DRN_ENGINE_CREATE_JS_RUNTIME: String = "DRN_ENGINE_CREATE_JS_RUNTIME"
    const val DRN_ENGINE_INIT_BINDINGS: String = "DRN_ENGINE_INIT_BINDINGS"

    const val DRN_RENDER_MOUNT: String = "DRN_RENDER_MOUNT"
    const val DRN_RENDER_COMMIT: String = "DRN_RENDER_COMMIT"

    const val DRN_ANDROID_SWITCH_UI_THREAD: String = "DRN_ANDROID_SWITCH_UI_THREAD"
    const val DRN_ENGINE_INIT_FABRIC: String = "DRN_ENGINE_INIT_FABRIC"
    const val DRN_ENGINE_INIT_HYBRID: String = "DRN_ENGINE_INIT_HYBRID"
    const val DRN_FABRIC_COMPONENT_REGISTRY_INIT: String = "DRN_FABRIC_COMPONENT_REGISTRY_INIT"
    const val DRN_FABRIC_COMPONENT_FIRST_RESOLVE: String = "DRN_FABRIC_COMPONENT_FIRST_RESOLVE"
    const val DRN_FABRIC_COMPONENT_CREATE_VIEW: String = "DRN_FABRIC_COMPONENT_CREATE_VIEW"
    const val DRN_FABRIC_COMPONENT_MOUNT_BATCH: String = "DRN_FABRIC_COMPONENT_MOUNT_BATCH"
    const val DRN_TURBO_MODULE_FIRST_ACCESS: String = "DRN_TURBO_MODULE_FIRST_ACCESS"
    const val DRN_TURBO_MODULE_CREATE_MODULE: String = "DRN_TURBO_MODULE_CREATE_MODULE"
    const val DRN_TURBO_MODULE_CALL_NATIVE: String = "DRN_TURBO_MODULE_CALL_NATIVE"
    const val DRN_TURBO_MODULE_GET_MODULE: String = "DRN_TURBO_MODULE_GET_MODULE"
    const val DRN_BUNDLE_DOWNLOAD: String = "DRN_BUNDLE_DOWNLOAD"
    const val DRN_BUNDLE_UNZIP: String = "DRN_BUNDLE_UNZIP"
    const val DRN_BUNDLE_VERIFY: String = "DRN_BUNDLE_VERIFY"
    const val DRN_BUNDLE_PERSIST: String = "DRN_BUNDLE_PERSIST"
    const val DRN_CHUNK_FETCH: String = "DRN_CHUNK_FETCH"
    const val DRN_CHUNK_RETRY: String = "DRN_CHUNK_RETRY"
    const val DRN_CHUNK_RESOLVE: String = "DRN_CHUNK_RESOLVE"
    const val DRN_CHUNK_BUNDLE_LOAD: String = "DRN_CHUNK_BUNDLE_LOAD"
    const val DRN_CHUNK_BUNDLE_INVALID: String = "DRN_CHUNK_BUNDLE_INVALID"
    const val DRN_CHUNK_LOAD: String = "DRN_CHUNK_LOAD"
    const val DRN_ENGINE_INIT_TURBO_MODULE: String = "DRN_ENGINE_INIT_TURBO_MODULE"
    const val DRN_RENDER_TIMEOUT: String = "DRN_RENDER_TIMEOUT"
    const val DRN_CHUNK_LOAD_TIMEOUT: String = "DRN_CHUNK_LOAD_TIMEOUT"
    /**
     * The marker name reportDiagnostic uses when it has a trace id; the code itself goes in the
     * diagnosticCode field.
     */
    const val DRN_TRACE_DIAGNOSTIC: String = "DRN_TRACE_DIAGNOSTIC"

    /**
     * Action suffixes for buildMarkerName; a non-empty one is appended after an underscore.
     */
    const val ACTION_POINT: String = ""
    const val ACTION_START: String = "START"
    const val ACTION_END: String = "END"
    const val ACTION_FAIL: String = "FAIL"
    const val ACTION_CANCEL: String = "CANCEL"
    const val ACTION_TIMEOUT: String = "TIMEOUT"
    const val ACTION_SKIP: String = "SKIP"

    /**
     * 记录轻量诊断点，不阻断主链路。
     */
    fun reportDiagnostic(
        traceId: String?,
        diagnosticCode: String
    ) {
        try {
            // Checked before anything else, so the registry is never touched when tracing is off.
            if (!DRNTraceContextManager.isTraceEnabled()) {
                return
            }
            // A null or empty traceId is still recorded, as a diagnostic with no trace attached.
            if (traceId.isNullOrEmpty()) {
                DRNTraceContextManager.markerRegistry.emitDiagnostic(
                    traceId = null,
                    diagnosticCode = diagnosticCode
                )
                return
            }
            // No payload is sent here; the diagnostic code is the only data besides the trace id.
            DRNTraceContextManager.markerRegistry.emit(
                traceId = traceId,
                markerName = DRN_TRACE_DIAGNOSTIC,
                diagnosticCode = diagnosticCode
            )
        } catch (throwable: Throwable) {
            Logger.logTagged(
                LOG_TAG,
                "diagnostic marker failed code=$diagnosticCode reason=${throwable.message}"
            )
        }
    }

    /**
     * 记录标准业务打点。
     *
     * 若 traceId 不存在，统一降级为诊断点；若 trace 未启用，则 no-op。
     */
    fun logMarker(
        traceId: String?,
        baseName: String,
        action: String = ACTION_POINT,
        detail: String? = null,
        elapsedMs: Long = 0L,
        result: String? = null,
        payload: Map<String, Any?> = emptyMap()
    ) {
        try {
            if (!DRNTraceContextManager.isTraceEnabled()) {
                return
            }
            // Without a trace id, the marker itself is not emitted; only a diagnostic with a fixed
            // code is recorded, so baseName, action, detail and payload are lost.
            if (traceId.isNullOrEmpty()) {
                DRNTraceContextManager.markerRegistry.emitDiagnostic(
                    traceId = null,
                    diagnosticCode = "TRACE_ID_MISSING"
                )
                return
            }
            // detail travels in the diagnosticCode slot. For example, baseName DRN_BUNDLE_GET with
            // ACTION_END, elapsedMs 120 and result "ok" emits DRN_BUNDLE_GET_END with the caller's
            // entries plus elapsed_ms=120 and result="ok".
            DRNTraceContextManager.markerRegistry.emit(
                traceId = traceId,
                markerName = buildMarkerName(baseName, action),
                diagnosticCode = detail,
                payload = markerPayload(payload, elapsedMs, result)
            )
        } catch (throwable: Throwable) {
            Logger.logTagged(
                LOG_TAG,
                "log marker failed baseName=$baseName action=$action reason=${throwable.message}"
            )
        }
    }

    /**
     * The registry carries no separate elapsed time or result, so they travel in the payload
     * ("elapsed_ms" when positive, "result" when given); null payload values are dropped.
     */
    internal fun markerPayload(payload: Map<String, Any?>, elapsedMs: Long, result: String?): Map<String, Any> {
        // A LinkedHashMap keeps the caller's key order, with elapsed_ms and result added last. If
        // the caller already used either key, the new value overwrites it but keeps the caller's
        // position.
        val out = LinkedHashMap<String, Any>()
        payload.forEach { (k, v) -> if (v != null) out[k] = v }
        // A zero or negative value is left out, so the default of 0 leaves no elapsed_ms entry.
        if (elapsedMs > 0L) out["elapsed_ms"] = elapsedMs
        if (result != null) out["result"] = result
        return out
    }

    /**
     * A stage marker in the callers' short form: [action] is START / END / FAIL / ..., [detail] an
     * optional code, [extra] the payload; the trace route id and the page path, when given, are
     * added to it.
     */
    fun mark(
        traceId: String?,
        baseName: String,
        action: String = ACTION_POINT,
        detail: String? = null,
        extra: Map<String, Any?> = emptyMap(),
        traceRouteId: String? = null,
        path: String? = null
    ) {
        // Copying protects the caller's extra map from changes. trace_route_id and path overwrite
        // same-named keys from extra, and null values kept here are dropped later by
        // markerPayload.
        val payload = LinkedHashMap<String, Any?>(extra)
        if (!traceRouteId.isNullOrEmpty()) payload["trace_route_id"] = traceRouteId
        if (!path.isNullOrEmpty()) payload["path"] = path
        // elapsedMs and result keep their defaults, so no elapsed_ms or result entry is added.
        logMarker(traceId, baseName, action, detail, payload = payload)
    }

    /**
     * 统一构造 marker 名称；action 为空时直接复用基础名，否则拼接为 `{BASE}_{ACTION}`。
     */
    fun buildMarkerName(baseName: String, action: String = ACTION_POINT): String {
        // For example, DRN_CHUNK_LOAD with ACTION_TIMEOUT gives DRN_CHUNK_LOAD_TIMEOUT, the same
        // string as the constant of that name, so both forms emit one marker name.
        return if (action.isEmpty()) baseName else "${baseName}_$action"
    }
}
