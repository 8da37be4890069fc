/*
 * Downgrades https requests to http for hosts listed in the "https_host" JSON setting, and reports
 * the outcome of each downgraded call. onConfigChanged turns entries into exact hosts or, when
 * they start with "*", suffix rules. matchesWhiteList is used both by this MapInterceptor and by
 * CarrotHttp2Https to veto upgrades. A downgraded call is reported after it returns or throws, and
 * the exception is then rethrown.
 */
package com.didiglobal.carrot.interceptor

import com.didichuxing.omega.sdk.Omega
import com.didiglobal.carrot.util.Logger
import com.didiglobal.carrot.util.NetUtil
import java.util.concurrent.CopyOnWriteArraySet
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONArray

object CarrotHttps2Http : CarrotBaseModule() {

    private var moduleName = "HttpHttps Down"
    override fun getModuleName(): String {
        return moduleName
    }
    private var apolloName = "wyc_https_to_http"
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

    private var apolloKey = "tech_https_to_http_event"
    override fun getApolloKey(): String {
        return apolloKey
    }
    override fun setApolloKey(apolloKey: String) {
        this.apolloKey = apolloKey
    }

    /**
     * With the default empty string no host is parsed, so nothing is downgraded.
     */
    private var apolloDefaultMap: Map<String, Any> = mapOf("https_host" to "")

    private val httpsHostWhiteList = CopyOnWriteArraySet<String>()

    override fun onConfigChanged(configMap: Map<String, Any>) {
        // The list is cleared first, so turning the module off also empties it.
        httpsHostWhiteList.clear()
        if (allowed.get()) {
            val value = configMap["https_host"] as String
            if (value.isNotEmpty()) {
                val array = JSONArray(value)
                val len = array.length()
                for (index in 0 until len) {
                    val hostStr = array.optString(index, "")
                    if (hostStr.startsWith("*")) {
                        // Only the first "*" is removed: "*.a.test" becomes ".a.test", a suffix
                        // rule, while "*a.test" becomes "a.test", an exact-host rule.
                        httpsHostWhiteList.add(hostStr.replaceFirst("\\*".toRegex(), ""))//去掉*
                    } else {
                        httpsHostWhiteList.add(hostStr)
                    }
                }
            }
        }
        Logger.debug(getModuleName(), "Apollo解析完毕: allow=${allowed.get()},https_host size=${httpsHostWhiteList.size}")
    }

    /**
     * An entry starting with "." matches any host ending with it, compared case-sensitively, so
     * ".a.test" matches "m.a.test" but not "a.test". Other entries must equal the host, ignoring
     * case. When the module is disabled this returns false, so CarrotHttp2Https is not held back.
     */
    internal fun matchesWhiteList(httpUrl: String): Boolean {
        if (allowed.get()) {
            for (host in httpsHostWhiteList) {
                if (host.startsWith(".") && httpUrl.endsWith(host)) {//以.开头，说明是子域名+域名的方式
                    Logger.debug(getModuleName(), "命中白名单 $httpUrl")
                    return true
                } else if (host.equals(httpUrl, ignoreCase = true)) {//完全匹配域名
                    Logger.debug(getModuleName(), "命中白名单 $httpUrl")
                    return true
                }
            }
        }
        return false
    }

    /**
     * error_msg is added only when an exception is given, and the report's url also goes through
     * NetUtil.getHostAndPath.
     */
    private fun reportEvent(url: String, error: Exception?) {
        val params = HashMap<String, Any?>()
        params["url"] = NetUtil.getHostAndPath(url)
        error?.run { params["error_msg"] = this.message }
        Omega.trackEvent(getApolloKey(), "", params)
    }


    internal class MapInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            val url = originalRequest.url().toString()
            val httpsHost = originalRequest.url().host()
            if (originalRequest.url().scheme().equals("https", ignoreCase = true)) {//https请求
                if (CarrotHttps2Http.allowed.get() && matchesWhiteList(httpsHost)) {//如果https转http的白名单包含这个域名
                    //修改url为http的
                    val httpUrl = NetUtil.toHttp(url)
                    val trueRequest = originalRequest.newBuilder().url(httpUrl).build()
                    try {
                        Logger.debug(getModuleName(), "转换后的url:${trueRequest.url()}")
                        // Success is reported as soon as a response returns, whatever its HTTP
                        // status code.
                        val response = chain.proceed(trueRequest)
                        reportEvent(originalRequest.url().toString(), null)
                        return response
                    } catch (t: Exception) {
                        Logger.error(getModuleName(), "请求失败,report Exception:${t.message}", t)
                        // A failed downgrade is reported and rethrown, and no retry over https is
                        // made.
                        reportEvent(originalRequest.url().toString(), t)
                        throw t
                    }
                }
            }
            //不做任何处理
            return chain.proceed(originalRequest)
        }

    }

}
