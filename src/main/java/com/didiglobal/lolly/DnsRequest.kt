/*
 * Holds the state and outcome of one lookup of a host, which the caller fills in through the
 * mutable fields. logResult then sends a tracking event and writes a debug line summarizing it.
 */
package com.didiglobal.lolly

import com.didiglobal.lolly.data.DnsRecord
import com.didiglobal.lolly.utils.HttpSender
import com.didiglobal.lolly.utils.Logger
import com.didiglobal.lolly.utils.OmgUtl
import java.net.InetAddress

class DnsRequest(val host: String, private val readCache: Boolean = false) {
    private val TAG = "DnsRequest"

    var isFromLocal = false
    var code = Code.OK
    var msg = ""
    var extra = ""
    /**
     * Taken at construction, so the logged cost runs from creation to logResult.
     */
    private val startTime = System.currentTimeMillis()

    /**
     * Success depends only on code being OK.
     */
    val isSuccess get() = code == Code.OK
    var addresses: List<InetAddress> = mutableListOf()
    var record: DnsRecord? = null

    private fun reportLookup(lookType: String) {
        val data = HashMap<String, Any>()
        data["host"] = host
        data["look_type"] = lookType
        // Both the ordinal and the name of code are sent.
        data["lookup_error"] = code.ordinal
        data["lookup_error_msg"] = code.name
        data["first_done"] = HttpSender.responseReceived.get()
        // Milliseconds since HttpDnsManager.initTime.
        data["after_init"] = System.currentTimeMillis() - HttpDnsManager.initTime
        OmgUtl().trackEvent(0.005, "tech_lolly_dns_lookup_error", data)
    }

    fun logResult() {
        // runCatching keeps any failure in reporting or logging from reaching the caller.
        runCatching {
            val lookType = if (readCache) "ReadCache" else "Lookup"
            reportLookup(lookType)

            val status = if (isSuccess) "Succeed" else "Fail"

            val msgInfo = if (isSuccess) "[msg=$msg]" else "[msg=${code.name}]"
            val cost = "[cost=${System.currentTimeMillis() - startTime}ms]"
            val send = if (isFromLocal) "[byLocal]" else "[byHttp]"
            // The local or http tag is left out for cache reads.
            val sendInfo = if (readCache) "" else send

            val logInfo = "[$lookType $status] [$host] $msgInfo $cost $sendInfo $extra"

            Logger.d(TAG, logInfo)
        }
    }
}
