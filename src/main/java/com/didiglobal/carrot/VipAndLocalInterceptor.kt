/*
 * Adds query parameters to each request's URL when an Apollo toggle allows it. The parameters are
 * city id, connected socket IP, uid, IP source, OS type, app version and package name. If the
 * toggle is off or anything throws, the original URL is kept. The request then proceeds down the
 * chain with only its URL changed.
 */
package com.didiglobal.carrot

import android.content.Context
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.security.safecollector.WsgSecInfo
import com.didiglobal.carrot.dns.DnsInput
import com.didiglobal.carrot.util.Logger
import com.didiglobal.lolly.ipSource
import com.didiglobal.rabbit.bridge.CityIdGetter
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.Response

class VipAndLocalInterceptor(private val cityIdGetter: CityIdGetter, private val dnsInput: DnsInput, private val context: Context) : Interceptor {

    private fun buildRequestUrl(chain: Chain): HttpUrl {
        // With the toggle off, the URL is returned unchanged and no parameters are read.
        if (!Apollo.getToggle("psg_temp_dns_use_vip").allow()) {
            Logger.info("VipAndLocal", "阿波罗未开，不走防劫持逻辑")
            return chain.request().url()
        }
        var httpUrl = chain.request().url()
        try {
            // addQueryParameter appends, so a parameter already in the URL ends up present twice.
            val urlBuilder = chain.request().url().newBuilder()
            // connection() can be null, in which case connIp is skipped and ipSource is called
            // with a null address.
            val connection = chain.connection()
            urlBuilder.addQueryParameter("cityid", cityIdGetter.getId().toString())
            if (connection != null) {
                val inetAddress = connection.socket()?.inetAddress
                if (inetAddress != null) {
                    val ip = inetAddress.hostAddress
                    if (ip != null) {
                        urlBuilder.addQueryParameter("connIp", ip)
                    }
                }
            }
            val uid = dnsInput.getUid()
            if (uid != null) {
                urlBuilder.addQueryParameter("uid", uid)
            }
            val addr = connection?.socket()?.inetAddress
            urlBuilder.addQueryParameter("connSource", addr.ipSource())
            urlBuilder.addQueryParameter("osType", "android")
            val appVersion = WsgSecInfo.appVersionName(context)
            if (appVersion != null) {
                urlBuilder.addQueryParameter("appVersion", appVersion)
            }
            val bundleId = WsgSecInfo.packageName(context)
            if (bundleId != null) {
                urlBuilder.addQueryParameter("bundleID", bundleId)
            }
            // The URL is replaced only after every parameter is added, so a failure midway leaves
            // the original URL rather than a partial one.
            httpUrl = urlBuilder.build()
        } catch (e: Throwable) {
            // 出错时继续使用原始url
        }
        return httpUrl
    }

    override fun intercept(chain: Chain): Response {
        val originRequest = chain.request()
        val newHttpUrl = buildRequestUrl(chain)
        // Method, headers and body come from the original request; only the URL differs.
        val newRequest = originRequest.newBuilder().url(newHttpUrl).build()
        return chain.proceed(newRequest)
    }
}
