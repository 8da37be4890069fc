package com.didiglobal.lolly

import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.lolly.utils.Logger
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArraySet
import org.json.JSONArray

/**
 * The fixed (VIP) addresses of the HTTP DNS host, from the "vip_ips" parameter (a JSON array of
 * IP literals) of the psg_temp_dns_use_vip toggle. VipAndLocal adds them to the HTTP DNS answer.
 */
object VIPConstant {

    private const val TOGGLE = "psg_temp_dns_use_vip"

    /** The VIP addresses as text. */
    val VIP = CopyOnWriteArraySet<String>()

    @Volatile
    var VIPList: List<InetAddress>? = null
        private set

    fun loadVipList() {
        val ips = mutableListOf<InetAddress>()
        try {
            val array = JSONArray(Apollo.n(TOGGLE).c().g("vip_ips", "[]"))
            for (i in 0 until array.length()) {
                val ip = array.optString(i, "")
                if (ip.isNotEmpty()) {
                    // An IP literal is parsed without a DNS query.
                    ips.add(InetAddress.getByName(ip))
                }
            }
        } catch (t: Throwable) {
            Logger.error(VipAndLocal.tag, "load vip list error", t)
        }
        VIP.clear()
        ips.forEach { address -> address.hostAddress?.let { VIP.add(it) } }
        VIPList = ips
    }
}
