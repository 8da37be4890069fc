/*
 * Merges the addresses for a DNS request from three sources in a fixed order: the HttpDNS cache,
 * the system resolver and the VIP list. Duplicate addresses are dropped by host address.
 * updateHost records the host of a URL and calls refreshLocalIp. That method loads the VIP list
 * and re-resolves the host through the system resolver on a background coroutine, filling the
 * shared localIps set. mergeIps reads that set, so it gets local addresses only once a refresh has
 * finished.
 */
package com.didiglobal.lolly

import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.lolly.utils.Logger
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Dns

/**
 * 将 HttpDns 缓存的ip与 LocalDNS、VIP 的ip合并
 */
object VipAndLocal {
    val tag = "VipAndLocal"

    /**
     * Stays null until updateHost parses a URL; while it is null, refreshLocalIp does nothing and
     * shouldUseVip returns false.
     */
    private var currentHost:String? = null

    //local dns 兜底的ip列表 可能为空
    private val localIps = CopyOnWriteArraySet<InetAddress>()

    fun updateHost(url: String){
        try {
            // A malformed URL throws here and the error is swallowed, so the previous host is
            // kept.
            currentHost = URL(url).host
            Logger.debug(tag, "hd域名=$currentHost")
            refreshLocalIp()
        }catch (t:Throwable){}
    }

    fun mergeIps(req: DnsRequest) {
        try {
            Logger.debug(tag, "准备合并ip，HttpDns缓存ip是:${req.addresses}")
            // Deduplication is keyed on the address string, and the earlier source wins the slot.
            val uniqueSet = mutableSetOf<String?>()
            val merged = mutableListOf<InetAddress>()
            req.addresses.apply {
                forEach { uniqueSet += it.hostAddress }
                merged.addAll(this)
            }
            localIps.filter { it != null && uniqueSet.contains(it.hostAddress).not() }.apply {
                forEach { uniqueSet += it.hostAddress }
                merged.addAll(this)
            }
            // When VIPList is null, no VIP addresses are added.
            VIPConstant.VIPList?.filter{ it != null && uniqueSet.contains(it.hostAddress).not() }.apply {
                this?.forEach { uniqueSet += it.hostAddress }
                this?.let{ merged.addAll(this) }
            }
            // On any exception above, this assignment is skipped and req.addresses keeps the
            // cached list.
            req.addresses = merged
        } catch (t: Throwable) {
            Logger.debug(tag, "合并ip 失败:$t")
        }
    }

    fun shouldUseVip(host: String): Boolean {
        // The host comparison is case-sensitive, and the Apollo check on psg_temp_dns_use_vip must
        // also return true.
        return currentHost!=null && host.equals(currentHost) && Apollo.n("psg_temp_dns_use_vip").a()
    }

    fun refreshLocalIp(){
        val host = currentHost?:return
        if (host.isNullOrEmpty()) return
        GlobalScope.launch(Dispatchers.Default){
            try {
                VIPConstant.loadVipList()
                // A lookup failure jumps to the catch block, which empties localIps so that
                // mergeIps adds no local addresses for that host.
                val dns = Dns.SYSTEM.lookup(currentHost!!)
                Logger.debug(tag, "更新LocalDns ip:${dns}")
                localIps.clear()
                localIps.addAll(dns)
            }catch (t: Throwable){
                Logger.debug(tag, "更新LocalDns ip 失败:$t")
                try{localIps.clear()}catch (t: Throwable){}
            }

        }
    }
}
