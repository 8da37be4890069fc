/*
 * Holds the ipstack feature switches and poll interval, filled from one named experiment; enable
 * is true when any of the three ref flags is set.
 */
package com.didiglobal.teemo.ipstack

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IExperiment

import kotlin.math.max

object Config {
    var refLocalIps = false
    var refDnsServers = false
    var refNat64Prefix = false
    var pollIntervalMillis = 0L
    var useDefaultNAT64Prefix = false

    fun enable(): Boolean = refLocalIps || refDnsServers || refNat64Prefix

    fun parseApollo(name: String) {
        val toggle = Apollo.n(name)
        if (!toggle.a()) {
            return
        }
        val experiment: IExperiment = toggle.c()
        // Each flag is true only when its experiment value equals exactly 1.
        refLocalIps = experiment.b("ref_local_ips", 0) == 1
        refDnsServers = experiment.b("ref_dns_servers", 0) == 1
        refNat64Prefix= experiment.b("ref_nat64_prefix", 0) == 1
        // The interval never drops below 20000 ms; a configured 5000 becomes 20000.
        pollIntervalMillis = max(
            experiment.b("poll_interval_millis", 0L),
            20000L
        )
        useDefaultNAT64Prefix = experiment.b("use_default_prefix", 0) == 1
    }
}
