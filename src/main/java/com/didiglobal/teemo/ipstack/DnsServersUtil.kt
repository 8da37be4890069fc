package com.didiglobal.teemo.ipstack

import android.net.LinkProperties

import java.net.Inet6Address

object DnsServersUtil : IPv6OnlyWorker {

    private val WELL_KNOWN_DNS_SERVER = listOf(
        "114.114.114.114",
        "114.114.115.115",
        "8.8.8.8",
        "8.8.4.4",
        "119.29.29.29"
    )

    /**
     * True only if, after skipping blank entries and the listed resolvers, at least one server
     * remains and all of them are IPv6. The first IPv4 server returns false.
     */
    override fun isIPv6Only(properties: LinkProperties?): Boolean {
        properties ?: return false
        var hasIPv6 = false
        for (addr in properties.dnsServers) {
            val hostAddress = addr.hostAddress
            if (hostAddress.isNullOrEmpty()) continue
            if (hostAddress in WELL_KNOWN_DNS_SERVER) continue // ignore well known dns
            if (addr is Inet6Address) {
                // it may be link local address
                hasIPv6 = true
            } else {
                return false // found ipv4 : return false
            }
        }
        return hasIPv6 // found ipv6, but no found ipv4 : return true; found nothing : return false;
    }
}
