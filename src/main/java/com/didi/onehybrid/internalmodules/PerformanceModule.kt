/*
 * Receives page timing data from web page script, turns it into phase durations stored on the
 * shared render info, and sends a tracking event with an offline flag. It then adds native
 * timestamps and any custom extras to the same parsed JSON and hands it to the settings supervisor
 * for reporting. The custom extras are cleared once the report has been handed over. getOffMode
 * answers the page's offline question from the same hit counter. Any parse or report error is
 * caught and printed, so the calling script never sees a failure.
 */
package com.didi.onehybrid.internalmodules

import android.webkit.JavascriptInterface

import com.didi.onehybrid.business.setting.FusionSettingSupervisor
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.util.log.FusionLog
import com.didi.onehybrid.util.trackOmegaEvent

import org.json.JSONArray
import org.json.JSONObject

internal class PerformanceModule(
    private val fusionRuntimeInfo: FusionRuntimeInfo,
    private val fusionSettingSupervisor: FusionSettingSupervisor
) {
    private val logTag: String = "PerformanceModule"

    /**
     * Expects result to be a JSON object string and fcp a JSON array string; anything unparsable
     * ends in the catch below, and nothing is tracked or reported.
     */
    @JavascriptInterface
    fun sendPerformance(url: String, result: String, fcp: String, timeOrigin: Long) {
        FusionLog.logWithTag(logTag, "url is  $url")
        try {
            val jsonObject = JSONObject(result)
            FusionLog.logWithTag(logTag, jsonObject.toString())
            val renderTime = fusionRuntimeInfo.renderInfo

            // optLong yields 0 for missing keys, so an absent field turns the differences below
            // into large or negative numbers rather than an error.
            val navigationStart = jsonObject.optLong("navigationStart")
            val redirectStart = jsonObject.optLong("redirectStart")
            val redirectEnd = jsonObject.optLong("redirectEnd")
            val fetchStart = jsonObject.optLong("fetchStart")
            val domainLookupStart = jsonObject.optLong("domainLookupStart")
            val domainLookupEnd = jsonObject.optLong("domainLookupEnd")
            val connectStart = jsonObject.optLong("connectStart")
            val connectEnd = jsonObject.optLong("connectEnd")
            val requestStart = jsonObject.optLong("requestStart")
            val responseStart = jsonObject.optLong("responseStart")
            val responseEnd = jsonObject.optLong("responseEnd")
            val domLoading = jsonObject.optLong("domLoading")
            val domComplete = jsonObject.optLong("domComplete")
            val domInteractive = jsonObject.optLong("domInteractive")
            val domContentLoadedEventEnd = jsonObject.optLong("domContentLoadedEventEnd")
            val loadEventStart = jsonObject.optLong("loadEventStart")
            val loadEventEnd = jsonObject.optLong("loadEventEnd")

            // Each duration is the gap between two timestamps of the same timing object, e.g.
            // connectStart 120 and connectEnd 180 give tcpTime 60.
            renderTime.lookupTime = domainLookupStart - navigationStart
            renderTime.dnsTime = domainLookupEnd - domainLookupStart
            renderTime.tcpTime = connectEnd - connectStart
            renderTime.requestTime = responseStart - requestStart
            renderTime.responseTime = responseEnd - responseStart
            renderTime.domLoadTime = domInteractive - responseEnd
            renderTime.jsTime = domContentLoadedEventEnd - domInteractive
            renderTime.resLoadTime = loadEventStart - domContentLoadedEventEnd
            // firstScreenTime counts from navigationStart, while loadFinishTime counts from
            // fetchStart, so the two are measured from different origins.
            renderTime.firstScreenTime = domContentLoadedEventEnd - navigationStart
            renderTime.loadFinishTime = loadEventStart - fetchStart

            val params = HashMap<String, Any>()
            params["fk_url"] = url

            val offlineEnabled = fusionSettingSupervisor.isOfflineEnabled(url)
            // Together with the next check this yields three codes: 1 when offline is enabled and
            // at least one hit was counted, 2 when enabled with no hits, 0 when disabled.
            var offline = if (offlineEnabled && fusionRuntimeInfo.offlineHitCount.get() > 0) {
                1
            } else {
                0
            }
            if (offlineEnabled && fusionRuntimeInfo.offlineHitCount.get() <= 0) {
                offline = 2
            }
            params["fk_is_offline"] = offline
            params["fk_load_total"] = renderTime.loadFinishTime
            params["fk_redirect"] = redirectEnd - redirectStart
            // Spans fetchStart to domainLookupStart, the time before DNS lookup begins.
            params["fk_cache"] = domainLookupStart - fetchStart
            params["fk_dns"] = renderTime.dnsTime
            params["fk_tcp"] = renderTime.tcpTime
            params["fk_first_byte"] = renderTime.requestTime
            params["fk_response"] = renderTime.responseTime
            params["fk_dom_total"] = domComplete - domLoading
            params["fk_load_event"] = loadEventEnd - loadEventStart
            params["fk_hit_count"] = fusionRuntimeInfo.offlineHitCount.get()
            FusionLog.logWithTag(logTag, "track args $params")
            trackOmegaEvent("tech_fusion_web_performace", params)

            val fcpArray = JSONArray(fcp)
            // Only the first entry's startTime is used; an empty array or a missing key gives -1.
            val fcpTime = fcpArray.optJSONObject(0)?.optLong("startTime", -1L) ?: -1L
            // Fields are added to the parsed page object, so the report keeps every original
            // timing key alongside these.
            jsonObject.put("fcp_t", fcpTime)
            jsonObject.put("is_offline", offline)
            jsonObject.put("hit_count", fusionRuntimeInfo.offlineHitCount.get())
            jsonObject.put("timeOrigin", timeOrigin)
            jsonObject.put("pageOnCreateTime", fusionRuntimeInfo.renderInfo.pageOnCreateTime)
            jsonObject.put("webviewCreateTime", fusionRuntimeInfo.renderInfo.webviewCreateTime)
            jsonObject.put("assemblerInitTime", fusionRuntimeInfo.renderInfo.assemblerInitTime)
            jsonObject.put("wv_init_start_t", fusionRuntimeInfo.renderInfo.initializerStartTimeStamp)
            jsonObject.put(
                "wv_loadrequest_start_t",
                fusionRuntimeInfo.renderInfo.loadUrlTimeStamp
            )
            //添加自定义 performance 参数
            fusionRuntimeInfo.mExtras.iterator().forEach {
                jsonObject.put(it.key, it.value)
            }
            fusionSettingSupervisor.reportPerformance(url, jsonObject)
            //清空自定义参数
            fusionRuntimeInfo.mExtras.clear()
            FusionLog.logWithTag(logTag, fusionRuntimeInfo.renderInfo.toString() + " offline is $offline")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike fk_is_offline this returns only 1 or 0, never 2, and reads the URL from renderInfo
     * instead of taking it from the page.
     */
    @JavascriptInterface
    fun getOffMode() =
        if (fusionSettingSupervisor.isOfflineEnabled(fusionRuntimeInfo.renderInfo.reqUrl()) && fusionRuntimeInfo.offlineHitCount.get() > 0) 1 else 0
}
