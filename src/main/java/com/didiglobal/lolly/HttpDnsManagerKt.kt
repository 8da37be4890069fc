/*
 * Holds the shared log tag and the single background thread that HttpDnsManager uses to apply
 * config.
 */
package com.didiglobal.lolly

import com.didiglobal.lolly.utils.Logger
import com.didiglobal.lolly.utils.OmgUtl
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

const val logTag = "manager-Lolly"

/**
 * One thread, so queued blocks run in submit order; it is created on first use.
 */
val dnsExecutor: ExecutorService by lazy {
    Executors.newSingleThreadExecutor()
}

/**
 * A throwing block permanently disables DNS through threadErrorOccurred, then reports its message
 * and the milliseconds since init; a failure while reporting is swallowed.
 */
fun runOnDnsThread(block: () -> Unit) {
    dnsExecutor.submit {
        try {
            block()
        } catch (e: Throwable) {
            HttpDnsManager.threadErrorOccurred = true
            try {
                Logger.error(logTag, "thread error", e)
                OmgUtl().trackEvent(1.0, "tech_lolly_dns_thread_error", HashMap<String, Any?>().apply {
                    put("thread_error", e.message)
                    put("after_init", System.currentTimeMillis() - HttpDnsManager.initTime)
                })
            } catch (_: Throwable) {
            }
        }
    }
}
