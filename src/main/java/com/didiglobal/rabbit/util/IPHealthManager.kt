package com.didiglobal.rabbit.util

import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.lolly.Lolly
import com.didiglobal.rabbit.Rabbit
import java.io.IOException

/**
 * Marks an IP unavailable through Lolly when an IOException's text matches a configured pattern.
 * loadConfig runs at init and again from the lambdas passed to Apollo.a and Apollo.b.
 */
object IPHealthManager {

    @Volatile
    private var enabled: Boolean = true

    @Volatile
    private var unavailableExceptions: List<String> = emptyList()

    init {
        loadConfig()
        Apollo.a {
            onApolloConfigChanged()
        }
        Apollo.b {
            onExperimentChanged()
        }
    }

    private fun onApolloConfigChanged() {
        loadConfig()
    }

    private fun onExperimentChanged() {
        loadConfig()
    }

    fun reportIoException(ip: String, ioe: IOException) {
        if (!enabled) {
            return
        }
        if (ip.isBlank()) {
            return
        }

        // Copied into a local so that a reload in the middle of the loop cannot swap the list.
        val unavailableExceptions = this.unavailableExceptions
        if (unavailableExceptions.isEmpty()) {
            return
        }

        Logger.logMessage("ip_health", "ioe = $ioe")
        val exceptionName = ioe.toString()
        for (exception in unavailableExceptions) {
            // The match is a case-insensitive substring test on ioe.toString(). For example, a
            // pattern "timeout" matches "java.net.SocketTimeoutException: timeout". The first
            // match ends the loop.
            if (exceptionName.contains(exception, true)) {
                Lolly.markUnavailable(ip)
                Logger.logMessage("ip_health", "unavailable ip is $ip, ioe = $ioe")
                break
            }
        }
    }

    private fun loadConfig() {
        val experiment = Apollo.n(Rabbit.instance.getConfig().appTag).c()
        // Reporting is enabled only when this value equals 1.
        this.enabled = experiment.j("ip_healthy_toggle", 1) == 1

        // The comma list is trimmed and blanks are dropped, so "a, ,b" gives [a, b] and an empty
        // string gives an empty list, which turns reporting off.
        val exceptions = experiment.g("ip_unavailable_exceptions", "")
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        this.unavailableExceptions = exceptions
    }

}
