package com.didiglobal.teemo.ipstack

import android.net.LinkProperties

import java.net.Inet6Address

object LocalIpsUtil : IPv6OnlyWorker {

    /**
     * True only if at least one non-blank address exists and every address is IPv6, link-local
     * included. Null or empty gives false.
     */
    override fun isIPv6Only(properties: LinkProperties?): Boolean {
        properties ?: return false
        var hasIPv6 = false
        for (addr in properties.linkAddresses.map { it.address }) {
            val hostAddress = addr.hostAddress
            if (hostAddress.isNullOrEmpty()) continue
            if (addr !is Inet6Address) return false // found ipv4 : return false
            hasIPv6 = true
        }
        return hasIPv6 // found ipv6, but no found ipv4 : return true; found nothing : return false;
    }
}
