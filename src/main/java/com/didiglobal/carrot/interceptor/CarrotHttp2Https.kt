/*
 * Upgrades plain-http OkHttp requests to https when the URL falls under a JSON-configured
 * whitelist, and reports the http traffic it sees. onConfigChanged rebuilds hostWhiteList from the
 * "http_url" setting, and MapInterceptor reads that set on every request. For each http request,
 * the host plus encoded path is reported once. If the module is allowed, the URL matches the
 * whitelist and CarrotHttps2Http does not list the host, the request is sent as https. If that
 * attempt fails with an SSLException anywhere in its cause chain, a failure event is sent and the
 * original http request goes out instead.
 */
package com.didiglobal.carrot.interceptor

import com.didichuxing.omega.sdk.Omega
import com.didiglobal.carrot.util.Logger
import com.didiglobal.carrot.util.NetUtil
import java.util.concurrent.CopyOnWriteArraySet
import javax.net.ssl.SSLException
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONArray

object CarrotHttp2Https : CarrotBaseModule() {

    private var moduleName = "HttpHttps Up"
    override fun getModuleName(): String {
        return moduleName
    }
    private var apolloName = "wyc_http_to_https"
    override fun getApolloName(): String {
        return apolloName
    }
    override fun setApolloName(apolloName: String) {
        this.apolloName = apolloName
    }
    override fun getDefaultParams(): Map<String, Any> {
        return apolloDefaultMap
    }
    override fun onParamsUpdated(params: Map<String, Any>) {
        apolloDefaultMap = params
    }

    private var apolloKey = "tech_http_to_https_event"
    override fun getApolloKey(): String {
        return apolloKey
    }
    override fun setApolloKey(apolloKey: String) {
        this.apolloKey = apolloKey
    }
    /**
     * An empty "http_url" value parses to no entries, so no URL is upgraded until a config
     * supplies a JSON array string.
     */
    private var apolloDefaultMap: Map<String, Any> = mapOf("http_url" to "")

    /**
     * Written only by onConfigChanged and read by interceptor threads; the copy-on-write set lets
     * matchesWhiteList iterate without locking.
     */
    private val hostWhiteList = CopyOnWriteArraySet<String>()
    /**
     * Keys are host plus encoded path with no scheme or query, so URLs that differ only in their
     * query count as one report; nothing shown clears this set.
     */
    private val reportedUrls = CopyOnWriteArraySet<String>()

    override fun onConfigChanged(configMap: Map<String, Any>) {
        // The set is cleared before the allowed check, so a disabled module ends with an empty
        // whitelist.
        hostWhiteList.clear()
        if (allowed.get()) {
            // The value must be a String; a missing key or a value of another type makes this cast
            // throw.
            val value = configMap["http_url"] as String
            if (value.isNotEmpty()) {
                val array = JSONArray(value)
                val len = array.length()
                for (index in 0 until len) {
                    hostWhiteList.add(array.optString(index, ""))
                }
            }
        }
        Logger.debug(getModuleName(), "Apollo解析完毕: allow=${allowed.get()},http_url size=${hostWhiteList.size}")
    }

    private fun matchesWhiteList(url: String): Boolean {
        try {
            val newUrl = url.replace("http://", "")
            for (host in hostWhiteList) {
                if (newUrl.startsWith(host)) {
                    Logger.debug(getModuleName(), "命中白名单 $host, url=$url")
                    return true
                }
            }
        } catch (e: Throwable) {
            Logger.error(getModuleName(), "contains error:", e)
        }
        return false
    }

    /**
     * is_down is 0 for a first-seen http request and 1 for an upgraded request that failed on SSL;
     * the URL is passed through NetUtil.getHostAndPath first.
     */
    private fun reportEvent(url: String, isDown: Int) {
        val params = HashMap<String, Any>()
        params["url"] = NetUtil.getHostAndPath(url)
        params["is_down"] = isDown
        Omega.trackEvent(getApolloKey(), "", params)
    }

    private fun reportUnique(url: String) {
        Logger.debug(getModuleName(), "发生了http请求:$url")
        // The first sighting reports is_down=0, and later sightings of the same path are only
        // logged.
        if (!reportedUrls.contains(url)) {
            reportedUrls.add(url)
            reportEvent(url,0)
        } else {
            Logger.debug(getModuleName(), "不再重复上报:$url")
        }
    }

    private fun reportFailedWhiteList(url: String) {
        Logger.debug(getModuleName(), "http请求在白名单中，且请求失败:$url")
        reportEvent(url, 1)
    }

    internal class MapInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            val url = originalRequest.url().toString()
            // Only the host is taken here, because CarrotHttps2Http matches whole hosts or host
            // suffixes rather than URLs.
            val httpUrl = originalRequest.url().host()
            if (originalRequest.url().scheme().equals("http", ignoreCase = true)) {//http请求
                val path = originalRequest.url().host() + originalRequest.url().encodedPath()
                // The report happens for every http request, whether or not the upgrade is enabled
                // or whitelisted.
                reportUnique(path)
                //如果http转https的白名单包含这个url
                if (allowed.get() && matchesWhiteList(url)) {
                    //如果https转http的白名单中没有这个域名
                    if (CarrotHttps2Http.matchesWhiteList(httpUrl).not()) {
                        // A host in the https-to-http list is never upgraded, so the two modules
                        // cannot rewrite the same host in opposite directions.
                        val httpsUrl = NetUtil.toHttps(url)
                        //那么就修改url为https的
                        val trueRequest = originalRequest.newBuilder().url(httpsUrl).build()
                        try {
                            Logger.debug(getModuleName(), "转换后的url:${trueRequest.url()}")
                            return chain.proceed(trueRequest)
                        } catch (t: Exception) {//转换后请求异常
                            Logger.error(getModuleName(), "请求失败，report Exception:${t.message}", t)
                            var cause: Throwable? = t
                            // The loop walks the cause chain, because the SSL error may be wrapped
                            // inside another exception.
                            while (cause != null && cause !is SSLException) {
                                cause = cause.cause
                            }
                            // A failure with no SSL cause is rethrown as is, and no http fallback
                            // is attempted.
                            if (cause == null) {
                                throw t
                            }
                            //错误是由于SSL证书问题导致的，上报后回退到原始的http请求
                            reportFailedWhiteList(originalRequest.url().toString())
                        }
                    }

                }
            }
            //使用原始请求
            return chain.proceed(originalRequest)
        }

    }

}
