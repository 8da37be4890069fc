/*
 * Turns bundle download trace events into business markers. `report` runs only while both the
 * global trace switch and the bundle-manager switch are on. It then builds a payload that merges
 * the event's fields with attempt-level context fields, maps the action to a marker status and
 * passes everything to `DRNBusinessMarker.logMarker`. If building the payload throws, it logs the
 * failure, tries a diagnostic marker and drops the event. Both helpers keep no state.
 */
package com.didi.drn.trace.bundle

import com.didi.drn.download.pkg.trace.BundleTraceContext
import com.didi.drn.download.pkg.trace.BundleTraceEvent
import com.didi.drn.download.pkg.trace.IBundleTraceReporter
import com.didi.drn.trace.DRNTraceFeatureSwitch
import com.didi.drn.trace.context.DRNTraceContextManager
import com.didi.drn.trace.marker.DRNBusinessMarker
import com.didi.drn.util.Logger

/**
 * DRN SDK 包下载 marker 上报器。
 *
 * 把 [BundleTraceContext] + [BundleTraceEvent] 拼装成 payload，并把 action 映射为 marker_status，
 * 委托 [DRNBusinessMarker] 落盘。payload 构建失败时记日志并上报诊断 marker。
 */
class DRNSdkBundleTraceReporter : IBundleTraceReporter {

    /**
     * Both switches are read on every call, so `report` follows their current values rather than
     * values captured at construction.
     */
    override fun isEnabled(): Boolean =
        DRNTraceContextManager.isTraceEnabled() && DRNTraceFeatureSwitch.isBundleManagerEnabled()

    override fun report(context: BundleTraceContext, event: BundleTraceEvent) {
        if (!isEnabled()) return
        // payload 构建失败：记日志并尝试上报诊断 marker，随后放弃本次落盘。
        val payload = runCatching { buildPayload(context, event) }
            .onFailure { t ->
                Logger.logTagged(
                    TAG,
                    "buildPayload failed marker=${event.markerBaseName} action=${event.action}: ${t.javaClass.simpleName} ${t.message}"
                )
                // The diagnostic call has its own `runCatching`, so a failure while reporting the
                // diagnostic cannot escape `report`. An empty `traceId` is sent as null.
                runCatching {
                    val safeTraceId = context.traceId
                        .takeIf { it.isNotEmpty() }
                    DRNBusinessMarker.reportDiagnostic(
                        traceId = safeTraceId,
                        diagnosticCode = "BUNDLE_BRIDGE_PAYLOAD_FAILED:${event.markerBaseName}_${event.action}",
                    )
                }
            }.getOrNull() ?: return
        // This line is reached only when `buildPayload` returned normally. "POINT" and unknown
        // actions become an empty status, and an empty `diagnosticCode` becomes a null detail.
        val markerStatus = mapActionToStatus(event.action)
        DRNBusinessMarker.logMarker(
            traceId = context.traceId,
            baseName = event.markerBaseName,
            action = markerStatus,
            detail = event.diagnosticCode.ifEmpty { null },
            payload = payload,
        )
    }

    /**
     * 把 [BundleTraceContext] + [BundleTraceEvent] 拼装为 marker payload。
     *
     * 先拷贝 `event.payload` 原始业务字段，再写入 attempt 级字段（attempt_id / bundle_name /
     * bundle_version / build_version / bundle_trace_source / is_local）；
     * sub_package_name / bundle_role 仅在 context 提供非空值时写入，否则移除。
     */
    fun buildPayload(
        context: BundleTraceContext,
        event: BundleTraceEvent,
    ): Map<String, Any?> {
        // The extra capacity covers the fields written below. If `event.payload` already has a key
        // such as "bundle_name", the key keeps its insertion position but takes the context value.
        val payload = LinkedHashMap<String, Any?>(event.payload.size + 8)
        payload.putAll(event.payload)
        payload["attempt_id"] = context.attemptId
        payload["bundle_name"] = context.bundleName
        payload["bundle_version"] = context.bundleVersion
        payload["build_version"] = context.buildVersion
        payload["bundle_trace_source"] = context.source
        payload["is_local"] = context.isLocal
        // Example: an empty `subPackageName` with `event.payload` holding `sub_package_name="x"`
        // leaves no `sub_package_name` key in the result.
        if (context.subPackageName.isNotEmpty()) {
            payload["sub_package_name"] = context.subPackageName
        } else {
            // 显式移除 event.payload 中可能带入的同名 key
            payload.remove("sub_package_name")
        }
        // The same rule applies here: an empty `bundleRole` removes any `bundle_role` that came
        // from the event.
        if (context.bundleRole.isNotEmpty()) {
            payload["bundle_role"] = context.bundleRole
        } else {
            payload.remove("bundle_role")
        }
        return payload
    }

    /**
     * 把 event.action 映射为 [DRNBusinessMarker] 的 markerStatus。
     *
     * 未识别的 action（含 POINT）返回空字符串。
     */
    fun mapActionToStatus(action: String): String = when (action) {
        "START" -> "START"
        "END" -> "END"
        "FAIL" -> "FAIL"
        "TIMEOUT" -> "TIMEOUT"
        "CANCEL" -> "CANCEL"
        "SKIP" -> "SKIP"
        "POINT" -> ""
        else -> ""
    }

    companion object {
        /**
         * This tag is used for the `buildPayload` failure log in `report`.
         */
        const val TAG: String = "DRNSdkBundleTraceReporter"
    }
}
