package com.didiglobal.teemo.ipstack

import android.net.LinkProperties
import android.os.Build

import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.NoSuchElementException

class Nat64PrefixUtil : IPv6OnlyWorker {

    // dns64 prefix
    var prefix: String = ""

    // method of find dns64 prefix. If is from default value, not rely on dns64.
    var source: Source = Source.None

    var errorMsg: String = ""

    private fun refresh(properties: LinkProperties?) {
        var newPrefix: String = ""

        // do/while(false) lets each failed lookup break to the default fallback below.
        do {
            // try read system prop
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // LinkProperties.getNat64Prefix exists from API 30. Earlier versions go straight
                // to the DNS lookup.
                newPrefix = properties?.nat64Prefix?.address?.hostAddress ?: ""
            }
            if (newPrefix.isNotEmpty()) {
                source = Source.System
                prefix = newPrefix
                return // found it; return
            }

            // try read special dns64 domain

            val addresses: Array<out InetAddress>
            try {
                // Blocking lookup. If it fails because the host is not found, nothing is recorded.
                // Any other failure leaves its message in errorMsg.
                addresses = InetAddress.getAllByName(WELL_KNOWN_IPV4ONLY_SERVER_HOST)
            } catch (e: UnknownHostException) {
                break
            } catch (e: NoSuchElementException) {
                break
            } catch (e: Throwable) {
                errorMsg = e.message ?: ""
                break
            }
            for (addr in addresses) {
                if (addr !is Inet6Address) continue
                val hostAddress = addr.hostAddress
                val isContains = WELL_KNOWN_IPV4ONLY_SERVER_IP.any { hostAddress.endsWith(it, ignoreCase = true) }
                if (isContains) {
                    // Keeps the text through "::". For example, "x::c000:aa" minus 7 characters
                    // leaves "x::".
                    newPrefix = hostAddress.dropLast(WELL_KNOWN_IPV4ONLY_SERVER_IPV4_LENGTH)
                }
                // Only the first IPv6 address is checked. If it does not match, the search ends.
                break
            }

            if (newPrefix.isNotEmpty()) {
                source = Source.IPv4OnlyServer
                prefix = newPrefix
                return // found it; return
            }
        } while (false)

        // not found or not support, try use well known
        if (Config.useDefaultNAT64Prefix) {
            source = Source.Default
            prefix = WELL_KNOWN_NAT64_PREFIX
        } else {
            source = Source.None
            prefix = ""
        }
    }

    /**
     * A Default prefix never counts, since it is used without any detection.
     */
    override fun isIPv6Only(properties: LinkProperties?): Boolean {
        refresh(properties)
        return source != Source.None // has value
            && source != Source.Default // not default
            && prefix.isNotEmpty() // not empty
    }

    /**
     * The source where get the nat64 prefix.
     */
    enum class Source constructor(val value: Int) {
        /**
         * Not found what you want. This is invalidity.
         */
        None(0),

        /**
         * API [android.net.LinkProperties.getNat64Prefix]
         */
        System(1),

        /**
         * Special IPv4 domain ipv4only.arpa.
         */
        IPv4OnlyServer(2),

        /**
         * Use well-known value: 64:ff9b`::`/96
         */
        Default(3),
    }

    companion object {
        private const val WELL_KNOWN_IPV4ONLY_SERVER_HOST = "ipv4only.arpa."
        private val WELL_KNOWN_IPV4ONLY_SERVER_IP = listOf(
            "::c000:aa",
            "::c000:ab"
        )
        private const val WELL_KNOWN_IPV4ONLY_SERVER_IPV4_LENGTH = 7
        private const val WELL_KNOWN_NAT64_PREFIX = "64:ff9b::"
    }
}
