/*
 * Builds key-value parameter maps for analytics events and sends each one through a replaceable
 * reporting function. Most report methods start from buildBaseParams, add their own keys, and pass
 * the map to trackEvent. reportNaError builds its map by hand instead. trackEvent calls
 * trackOmegaFn, the only shared state. By default that function forwards to Omega only when
 * DebugPanelManager.isNeedReportTrack() is true.
 */
package com.didi.drn.util

import com.didi.drn.debugpanel.floatwindow.DebugPanelManager
import com.didi.drn.trace.reporter.DRNTraceSnapshot
import com.didichuxing.omega.sdk.Omega
import org.json.JSONObject

/**
 * Omega 数据打点上报
 */
object TrackDataPoint {

    /**
     * 委托方式注入 Omega 上报函数，可替换
     */
    @Volatile
    var trackOmegaFn: (eventId: String, params: Map<String, Any>) -> Unit = { eventId, params ->
        // 默认实现：在需要上报时才调用 Omega
        if (DebugPanelManager.isNeedReportTrack()) {
            // If the debug panel check is false, the event is dropped with no log. Replacing
            // trackOmegaFn skips this check entirely, and @Volatile makes a replacement visible to
            // other threads.
            Omega.trackEvent(eventId, params)
        }
    }

    /**
     * 构建包含公共属性的基础参数 Map
     * @param type 场景类型
     * @param event 事件类型
     * @param drnBundleName 业务化 Bundle 名称
     * @param drnPageName 页面名称
     * @param isLocal 是否离线包加载
     * @param drnBundleVersion Bundle 版本号
     * @param buildVersion 打包时间戳
     * @param duration 耗时
     */
    fun buildBaseParams(
        type: String?,
        event: String?,
        drnBundleName: String?,
        drnPageName: String?,
        isLocal: Int? = null,
        drnBundleVersion: String? = null,
        buildVersion: Long? = null,
        duration: Long? = null
    ): MutableMap<String, Any> {
        // A HashMap keeps no key order. It is returned as a MutableMap so callers can append their
        // own keys.
        val params = HashMap<String, Any>()
        // Every base map carries this fixed string under drn_version, whatever the arguments are.
        params["drn_version"] = "0.7702.2803.1-nocronet"
        // A null argument leaves its key out, because the map's values are non-null Any. Empty
        // strings are still written: drnBundleName "" gives drn_bundle_name "".
        type?.let { params["drn_type"] = it }
        event?.let { params["drn_event"] = it }
        drnBundleName?.let { params["drn_bundle_name"] = it }
        drnPageName?.let { params["drn_page_name"] = it }
        // Callers that pass the -1 default, such as reportPerformance and reportDrnError, write
        // drn_is_local = -1 and not an absent key.
        if (isLocal != null) {
            params["drn_is_local"] = isLocal
        }
        drnBundleVersion?.let { params["drn_bundle_version"] = it }
        buildVersion?.let { params["drn_build_version"] = it }
        duration?.let { params["drn_duration"] = it }
        return params
    }

    /**
     * 从 url 中解析 drn_from：优先取 drnFrom 参数，否则从 drnNavName 中解析
     */
    fun resolveDrnFrom(url: String): String {
        // drnFrom takes priority. drnNavName is read only when drnFrom is empty.
        val drnFrom = Utils.getQueryParam(url, "drnFrom")
        if (drnFrom.isNotEmpty()) {
            return drnFrom
        }
        val navName = Utils.getQueryParam(url, "drnNavName")
        var result = ""
        if (navName.isEmpty()) {
            return ""
        }
        // Any exception from decoding or splitting is logged and result stays "", so callers
        // always get a string and never an exception.
        try {
            // The nav name is URL-encoded; its route (the part before any query) is the drn_from.
            val first = navName.decodeUrl().splitUrlAndQuery().first
            if (first.isNotEmpty()) {
                result = first
            }
        } catch (e: Exception) {
            Logger.e("TrackDataPoint", "resolveDrnFrom error: " + e.message)
        }
        return result
    }

    // ========================== 核心数据打点 ==========================

    /**
     * 引擎事件数据打点
     * @param drnEvent 引擎事件类型
     * @param result success/fail，为 null 时不写入
     * @param errorMsg 错误信息
     */
    fun reportEngineEvent(
        drnEvent: String = "",
        result: Boolean? = null,
        errorMsg: String? = null,
        duration: Long? = null,
        drnBundleName: String? = null,
        drnBundleVersion: String? = null,
        drnPageName: String? = null,
        buildVersion: Long? = null
    ) {
        // type is null and isLocal is not passed, so engine events carry no drn_type and no
        // drn_is_local.
        val params = buildBaseParams(
            type = null,
            event = drnEvent,
            drnBundleName = drnBundleName,
            drnPageName = drnPageName,
            drnBundleVersion = drnBundleVersion,
            buildVersion = buildVersion,
            duration = duration
        )
        // A null result leaves drn_result out, true writes "success" and false writes "fail".
        // reportPerformance differs: it writes fail for null.
        result?.let { params["drn_result"] = if (it) "success" else "fail" }
        errorMsg?.let { params["drn_error_msg"] = it }
        trackEvent("tech_drn_engine", params)
    }

    /**
     * 性能数据打点。
     * `success` 不为 true 时（包括 null）上报 `drn_result` 为 fail。
     */
    fun reportPerformance(
        drnEvent: String = "",
        success: Boolean? = null,
        duration: Long = -1,
        drnBundleName: String = "",
        drnFrom: String? = null,
        drnBundleVersion: String = "",
        buildVersion: Long = -1,
        drnPageName: String = "",
        isLocal: Int = -1,
        bundleType: Int = 1,
        drnSubpackageName: String = "",
        deps: JSONObject?
    ) {
        // All of these arguments have non-null defaults, so drn_is_local, drn_build_version and
        // drn_duration are always present. They read -1 when the caller does not supply them.
        val params = buildBaseParams(
            type = "engine",
            event = drnEvent,
            drnBundleName = drnBundleName,
            drnPageName = drnPageName,
            isLocal = isLocal,
            drnBundleVersion = drnBundleVersion,
            buildVersion = buildVersion,
            duration = duration
        )
        // A null or empty drnFrom leaves drn_from out.
        if (!drnFrom.isNullOrEmpty()) params["drn_from"] = drnFrom
        params["drn_result"] = if (success == true) "success" else "fail"
        // drn_bundle_type is always written and is 1 unless given.
        params["drn_bundle_type"] = bundleType
        params["drn_subpackage_name"] = drnSubpackageName
        // 始终上报，deps 为空时置为 ""
        params["drn_bundle_deps"] = deps?.toString() ?: ""
        trackEvent("tech_drn_performance", params)
    }

    // ========================== FE 错误打点 ==========================

    /**
     * DRN 错误上报（使用默认参数，Java 侧由 @JvmOverloads 生成重载）
     */
    @JvmOverloads
    fun reportDrnError(
        drnBundleName: String = "",
        drnBundleVersion: String = "",
        buildVersion: Long = -1,
        drnPageName: String = "",
        drnFePageName: String,
        isLocal: Int = -1,
        errorTitle: String? = "",
        errorMsg: String? = "",
        drnErrorType: String = "",
        drnErrorLevel: String = "",
        extra: String? = "",
        snapshot: DRNTraceSnapshot? = null
    ) {
        // Passing null for both type and event means error maps have no drn_type or drn_event
        // keys.
        val params = buildBaseParams(
            type = null,
            event = null,
            drnBundleName = drnBundleName,
            drnPageName = drnPageName,
            drnBundleVersion = drnBundleVersion,
            buildVersion = buildVersion,
            isLocal = isLocal
        )
        params["drn_fe_page_name"] = drnFePageName
        // A null title, message or extra becomes "", so these keys are present on every error
        // event.
        params["drn_error_title"] = errorTitle ?: ""
        params["drn_error_msg"] = errorMsg ?: ""
        params["drn_error_type"] = drnErrorType
        params["drn_error_level"] = drnErrorLevel
        params["drn_error_extra"] = extra ?: ""
        // Trace fields appear only when a snapshot is passed.
        if (snapshot != null) {
            params["drn_trace_id"] = snapshot.traceId
            params["drn_trace_events"] = snapshot.eventsJson
        }
        trackEvent("tech_drn_error", params)
    }

    // ========================== 统一事件上报 ==========================

    /**
     * Native 侧错误统一上报
     *
     * 可选 [traceId] 非空时写入 `drn_trace_id` 字段。
     */
    @JvmOverloads
    fun reportNaError(
        errorMsg: String,
        errorTitle: String,
        errorType: String,
        extra: JSONObject,
        traceId: String? = null,
    ) {
        // This map skips buildBaseParams, so it has no drn_version or other drn_ common keys, and
        // its keys are unprefixed.
        val params = HashMap<String, Any>()
        params["error_msg"] = errorMsg
        params["error_title"] = errorTitle
        params["error_type"] = errorType
        params["extra"] = extra.toString()
        // An empty traceId is treated like null and leaves the key out.
        if (!traceId.isNullOrEmpty()) {
            params["drn_trace_id"] = traceId
        }
        trackEvent("tech_drn_na_error", params)
    }

    /**
     * 统一事件上报入口（本类打点均经此处）
     */
    fun trackEvent(eventId: String, params: Map<String, Any>) {
        // Every report method in this object ends here, so swapping trackOmegaFn redirects all
        // events. The params map is handed over as built.
        trackOmegaFn(eventId, params)
    }

    // ========================== 页面级性能追踪 ==========================

    /**
     * 页面级性能上报
     */
    fun reportPagePerformance(
        drnEvent: String,
        duration: Long? = null,
        drnBundleName: String,
        drnFrom: String? = null,
        drnBundleVersion: String? = null,
        buildVersion: Long? = null,
        drnResult: String? = null,
        drnPageName: String,
        isLocal: Int? = null,
        deps: JSONObject? = null,
        extra: String? = null
    ) {
        // This path uses the same event id, tech_drn_performance, as reportPerformance. drn_type
        // "page" versus "engine" is what tells the two apart.
        val params = buildBaseParams(
            type = "page",
            event = drnEvent,
            drnBundleName = drnBundleName,
            drnPageName = drnPageName,
            isLocal = isLocal,
            drnBundleVersion = drnBundleVersion,
            buildVersion = buildVersion,
            duration = duration
        )
        if (!drnFrom.isNullOrEmpty()) params["drn_from"] = drnFrom
        // drnResult is a free string taken as given and omitted when null. This differs from the
        // success/fail mapping in reportPerformance.
        drnResult?.let { params["drn_result"] = it }
        // Here deps goes under drn_fcp_detail rather than drn_bundle_deps, and the key is omitted
        // when deps is null.
        deps?.let { params["drn_fcp_detail"] = it.toString() }
        extra?.let { params["drn_extra"] = it }
        trackEvent("tech_drn_performance", params)
    }

}
