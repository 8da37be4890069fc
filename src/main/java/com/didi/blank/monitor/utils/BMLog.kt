/*
 * Sends tagged messages to one named logger at debug, info, error or trace level as "[tag] msg".
 * If the factory yields no logger, every call does nothing.
 */
package com.didi.blank.monitor.utils

import com.didi.sdk.logging.Logger
import com.didi.sdk.logging.LoggerFactory

/**
 * 统一 log 类
 */
internal object BMLog {
    private val logger: Logger? = LoggerFactory.getLogger("blankMonitor")

    fun logDebug(tag: String, msg: String){
        logger?.debug("[%s] %s", tag, msg)
    }

    fun logInfo(tag: String, msg: String){
        logger?.info("[%s] %s", tag, msg)
    }

    fun logError(tag: String, msg: String){
        logger?.error("[%s] %s", tag, msg)
    }

    fun logTrace(tag: String, msg: String){
        logger?.traceEvent("[%s] %s", tag, msg)
    }
}
