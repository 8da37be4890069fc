/*
 * Handles an exception passing through an interceptor chain. It reads page and bundle details from
 * the container's page info, deletes the bundle when the message reports a JS compile failure, and
 * works out the error source and page route. It then sends a tracking report unless the container
 * is destroyed or in error. Finally it opens the debug panel's orange screen with a FatalErrorInfo
 * built from the same values, and returns whatever chain.proceed gives for the unchanged request.
 */
package com.didi.drn.exception.interceptor

import android.net.Uri
import com.didi.drn.api.core.DRNContainer
import com.didi.drn.debugpanel.floatwindow.DebugPanelManager
import com.didi.drn.debugpanel.model.DRNBundleInfo
import com.didi.drn.debugpanel.model.DRNSdkInfo
import com.didi.drn.debugpanel.model.ErrorInfo
import com.didi.drn.debugpanel.model.FatalErrorInfo
import com.didi.drn.exception.type.DRNNetWorkException
import com.didi.drn.exception.type.DRNTimeOutException
import com.didi.drn.exception.type.JavascriptException
import com.didi.drn.trace.reporter.DRNErrorReporter
import com.didi.drn.util.Logger
import com.didi.drn.util.TrackDataPoint
import com.didi.drn.util.decodeUrl
import com.didi.drn.util.interceptor.Interceptor
import com.didi.drn.util.interceptor.Response
import com.didi.drn.util.splitUrlAndQuery
import com.draberio.bundle.manager.DRNBundleManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import org.json.JSONObject

/**
 * 监控异常上报
 *
 */
class TraceExceptionInterceptor : ExceptionInterceptor {

    private val tag = "TraceException"

    override fun intercept(chain: Interceptor.Chain<Boolean, ExceptionRequest>): Response<Boolean> {
        val request = chain.request()
        val exceptionData = request.args.exception
        val containerRef = request.args.container
        val extra = request.args.extra
        val message = exceptionData.message
        Logger.logTagged(tag, "Error Message: $message")
        // Each missing page field falls back to an empty string, or -1 for the numeric build and
        // local flags, so later steps never handle null page values.
        val url = containerRef?.acquirePageInfo()?.optString("url") ?: ""
        val moduleName = containerRef?.acquirePageInfo()?.optString("moduleName") ?: ""
        val bundleVersion = containerRef?.acquirePageInfo()?.optString("businessVersion") ?: ""
        val bundleName = containerRef?.acquirePageInfo()?.optString("bundleName") ?: ""
        val versionCode = containerRef?.acquirePageInfo()?.optLong("buildVersion") ?: -1L
        val isLocal = containerRef?.acquirePageInfo()?.optInt("isLocalBundle") ?: -1
        // Matching is a plain substring check, and a null message skips deletion.
        if (message?.contains("Compiling JS failed") == true) {
            // JS编译失败，删除该bundle
            Logger.logTagged(tag, "deleteBundle: $bundleName")
            DRNBundleManager.clearBundle(bundleName)
        }
        // pageName starts as the drnNavName query parameter of the page URL. For JavaScript
        // exceptions, a non-empty drn_fe_page_name in extra replaces it.
        var pageName = Uri.parse(url).getQueryParameter("drnNavName") ?: ""
        val source: String
        when (exceptionData) {
            is JavascriptException -> {
                // An isJsEngineError flag in extra overrides the exception's own source.
                source = if (extra?.optBoolean("isJsEngineError") == true) {
                    "js-engine"
                } else {
                    exceptionData.source.source
                }
                extra?.optString("drn_fe_page_name")?.let { name ->
                    if (name.isNotEmpty()) {
                        pageName = name
                    }
                }
                val location = extra?.optString("name")
            }
            is DRNNetWorkException, is DRNTimeOutException -> {
                source = "native"
            }
            else -> {
                source = "native"
            }
        }
        // pageURL is added before reporting, so both the tracking payload and the debug panel's
        // extra string include it.
        extra?.put("pageURL", url)
        val trackId = pageName.decodeUrl()
        // The route keeps only the first part that splitUrlAndQuery returns for the decoded page
        // name, and it is shared by the report and the panel.
        val route = trackId.splitUrlAndQuery().first
        val containerState = containerRef?.getContainerState() ?: DRNContainer.RN_CONTAINER_STATE_NONE
        // Destroyed or errored containers are not reported. With no container the state is NONE,
        // so the error is still reported.
        if (containerState != DRNContainer.RN_CONTAINER_STATE_DESTROY && containerState != DRNContainer.RN_CONTAINER_STATE_ERROR) {
            // getBoolean, unlike the opt calls, requires a boolean isFatal key in extra and throws
            // JSONException otherwise.
            val errorLevel = if (extra?.getBoolean("isFatal") == true) "fatal" else "soft"
            val extraJson = JSONObject()
            extraJson.put("engine_state", containerRef?.getCurEngineState() ?: "EMPTY")
            extraJson.put("is_reload", if (containerRef?.getReloadState() == true) 1 else 0)
            extraJson.put("error_level", errorLevel)
            extraJson.put("error_location", extra?.optString("cause"))
            // The snapshot is looked up by the container's trace id, which is null when there is
            // no container.
            val extraAll = DRNErrorReporter.collectTraceSnapshot(containerRef?.getDRNTraceId())
            TrackDataPoint.reportDrnError(
                bundleName,
                bundleVersion,
                versionCode,
                moduleName,
                route,
                isLocal,
                exceptionData.title,
                exceptionData.message,
                source,
                errorLevel,
                extra?.toString(),
                extraAll
            )
        }

        val fatalErrorInfo = FatalErrorInfo()
        val errorInfo = ErrorInfo()
        errorInfo.sourceType = source
        errorInfo.title = exceptionData.title ?: ""
        errorInfo.message = exceptionData.message ?: ""
        // The stack is kept only when extra holds a ReadableArray under "stack". Any other value
        // gives an empty list.
        errorInfo.stack = (extra?.opt("stack") as? ReadableArray)?.toArrayList()?.toList()
            ?: emptyList()
        errorInfo.extra = extra?.toString()
        errorInfo.timestamp = System.currentTimeMillis()
        errorInfo.route = route
        fatalErrorInfo.errorInfo = errorInfo

        val bundleInfo = DRNBundleInfo()
        bundleInfo.name = bundleName
        bundleInfo.version = bundleVersion
        bundleInfo.build = versionCode
        bundleInfo.moduleName = moduleName
        bundleInfo.local = isLocal
        fatalErrorInfo.bundleInfo = bundleInfo

        val drnSdkInfo = DRNSdkInfo()
        drnSdkInfo.version = "0.7702.2803.1-nocronet"
        fatalErrorInfo.drnSdkInfo = drnSdkInfo

        // The orange screen opens for every exception, whatever the container state or error
        // level.
        DebugPanelManager.openOrangeScreen(fatalErrorInfo)
        return chain.proceed(request)
    }
}
