/*
 * Resolves a set of host names over HTTP. The hosts go out as one form post to the configured
 * region URL through OkHttp. The JSON reply is filtered into DnsRecord objects and passed to
 * dnsCallback, which gets an empty list on failure, on a non-2xx code or on a parse error. The
 * reply's TTL strategy is applied on the DNS thread. When extraName is set, the same body is also
 * posted through config.client, and that result is only logged.
 */
package com.didiglobal.lolly.utils

import android.text.TextUtils
import com.didiglobal.lolly.HttpDnsManager
import com.didiglobal.lolly.data.DnsRecord
import com.didiglobal.lolly.data.DnsResponse
import com.didiglobal.lolly.runOnDnsThread
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 描述: http协议发送dns结果请求
 */
internal object HttpSender {
    const val tag = "HttpSender"
    /**
     * Set on the first 2xx reply, before its body is parsed; nothing in this file resets it.
     */
    val responseReceived = AtomicBoolean(false)

    @JvmStatic
    fun getAddress(
        list: Set<String>,
        dnsCallback: (MutableList<DnsRecord>) -> Unit,
        onError: ((httpCode: Int, errorMessage: String) -> Unit)? = null,
        isNetAvailable: () -> Boolean = { NetUtils.isNetAvailable() }
    ) {
        // Empty input returns an empty list synchronously, without sending any request.
        if (list.isEmpty()) {
            dnsCallback(mutableListOf())
            return
        }
        val urlBuilder = StringBuilder()
        urlBuilder.append(HttpDnsManager.config!!.region).append("?v=1.0.0").append("&ipv6=1")
        val hostsBuilder = StringBuilder()
        // Hosts become one space-separated "hosts" field, e.g. {a.com, b.com} gives "a.com b.com".
        list.forEachIndexed { index, host ->
            if (index != 0) {
                hostsBuilder.append(" ")
            }
            hostsBuilder.append(host)
        }
        val formBody = FormBody.Builder().add("hosts", hostsBuilder.toString()).build()
        val request: Request = Request.Builder()
            .url(urlBuilder.toString())
            .post(formBody)
            .cacheControl(CacheControl.FORCE_NETWORK)
            .build()
        HttpDnsManager.config!!.okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Logger.logErrorWithThrowable(tag, "onFailure", e)
                // onError runs only while the network is reported up; offline failures reach
                // dnsCallback alone.
                if (isNetAvailable.invoke()) {
                    onError?.invoke(-1, e.message ?: "")
                }
                dnsCallback(mutableListOf())
            }

            override fun onResponse(call: Call, response: Response) {
                val code = response.code()
                if (code !in 200..299) {
                    Logger.logError(tag, "onResponse non-2xx httpCode=$code")
                    // The body is never read on this path, so it is closed here to release the
                    // connection.
                    response.close()
                    onError?.invoke(code, "")
                    dnsCallback(mutableListOf())
                    return
                }
                var records: MutableList<DnsRecord> = mutableListOf()
                try {
                    responseReceived.set(true)
                    val responseStr = response.body()?.string()
                    // A null or empty body makes Gson return null, so the dereference below throws
                    // into the catch and records stays empty.
                    val dnsResponse = GsonUtil.gson.fromJson(responseStr, DnsResponse::class.java)
                    val responseList = dnsResponse.list?.let { list ->
                        val filtered = mutableListOf<DnsRecord>()
                        for (record in list) {
                            // Drops records with an empty host or t <= 0; e.g. t = 0 is discarded
                            // and t = 60 is kept.
                            if (record.host.isNotEmpty() && record.t > 0) {
                                filtered.add(record)
                            }
                        }
                        filtered
                    }
                    // Runs even when errno is non-zero or no record survived filtering.
                    runOnDnsThread {
                        HttpDnsManager.ttlStrategy.updateStrategy(dnsResponse.ttlstrategy)
                    }
                    if (dnsResponse.errno == 0 && !responseList.isNullOrEmpty()) {
                        for (result in responseList) {
                            // Null ips become an empty list so consumers can iterate without null
                            // checks.
                            if (result.ips.isNullOrEmpty()) {
                                result.ips = arrayListOf()
                            }
                        }
                        records = responseList
                    }
                } catch (e: Exception) {
                    Logger.logErrorWithThrowable(tag, "onResponse error", e)
                }
                dnsCallback(records)
            }

        })
        // cronet client 发送
        if(!TextUtils.isEmpty(HttpDnsManager.config!!.extraName)) {
            val urlBuilderFake = StringBuilder()
            urlBuilderFake.append(HttpDnsManager.config!!.extraName).append("?v=1.0.0")
                .append("&ipv6=1")
            val requestFake: Request = Request.Builder()
                .url(urlBuilderFake.toString())
                .post(formBody)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build()
            // Sent only if config.client is non-null; it reuses formBody and never calls
            // dnsCallback or onError.
            HttpDnsManager.config!!.client?.newCall(requestFake)?.let {
                it.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Logger.logErrorWithThrowable("HttpSenderCRONET", "onFailure", e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        Logger.logDebug("HttpSenderCRONET", "onResponse:${response.code()}")
                        response.close()
                    }

                })
            }
        }
    }
}
