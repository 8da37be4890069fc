/*
 * Blocks outgoing requests whose full URL contains none of the configured hosts and none of a
 * fixed exempt set, reporting the URL and failing the call with an IOException. onConfigChanged
 * fills hostWhiteList from the "hosts" JSON array, and NetHostInterceptor reads it on each
 * request. An empty list, or Carrot.isHostCheckDisabled() returning true, lets every request
 * through.
 */
package com.didiglobal.carrot.interceptor

import com.didichuxing.omega.sdk.Omega
import com.didiglobal.carrot.Carrot
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONArray

object CarrotNetHostInterceptor : CarrotBaseModule() {

    private var apolloName = "isHostIntercepted"
    override fun getApolloName(): String {
        return apolloName
    }
    override fun setApolloName(value: String) {
        this.apolloName = value
    }
    private var prams: Map<String, Any> = mapOf("hosts" to "")
    override fun getDefaultParams(): Map<String, Any> {
        return prams
    }
    override fun onParamsUpdated(value: Map<String, Any>) {
        prams = value
    }

    private var apolloKey = "tech_net_sdk_host_interceptor"
    override fun getApolloKey(): String {
        return apolloKey
    }
    override fun setApolloKey(value: String) {
        apolloKey = value
    }

    private val hostWhiteList = CopyOnWriteArraySet<String>()
    /**
     * These hosts are always let through, even when they are not configured; they are checked only
     * after the configured list misses.
     */
    private val exemptHosts = arrayOf("as.vendor.example", "omgup.vendor.example"
        , "epassport.partner.example", "conf.partner.example")

    override fun onConfigChanged(value: Map<String, Any>) {
        // The early return for an empty string leaves the list empty, which turns blocking off.
        hostWhiteList.clear()

        if (allowed.get()) {
            val hostString = value["hosts"] as String
            if (hostString.isEmpty()) {

                return
            }
            val list = mutableListOf<String>()
            val arr = JSONArray(hostString)
            for (i in 0 until arr.length()) {
                val item = arr.optString(i)
                // Empty items are skipped because contains("") is true, so an empty entry would
                // let every URL through.
                if (item.isNotEmpty()) {
                    list.add(item)
                }
            }
            hostWhiteList.addAll(list)
        }
    }

    class NetHostInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originUrl = chain.request().url().toString()
            val hostList = hostWhiteList
            if (!Carrot.isHostCheckDisabled() && originUrl.isNotEmpty() && hostList.isNotEmpty()) {
                // Matching is a substring test on the whole URL, so a host that appears in the
                // path or query also counts as a hit.
                var isIntercept = hostList.all {
                    !originUrl.contains(it)
                }
                if (isIntercept) {
                    isIntercept = exemptHosts.all { !originUrl.contains(it) }
                }
                //请求URL没有命中白名单才需要拦截
                if (isIntercept) {
                    val param = HashMap<String, Any?>()
                    param["net_host"] = originUrl
                    Omega.trackEvent(apolloKey, null, param)

                    // An IOException makes the block look like an ordinary network failure to
                    // OkHttp callers, and the request is never sent.
                    throw IOException("安全合规需求：域名必须加白名单才可访问，具体请看：https://wiki.example/knowledge/share/page/host-whitelist")
                }

            }
            return chain.proceed(chain.request())
        }
    }
}
