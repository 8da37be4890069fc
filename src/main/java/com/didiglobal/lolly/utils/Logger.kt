/*
 * Sends tagged messages to one logger from the logging SDK, joining tag and content with two
 * spaces. The error and info levels also pass the text to printLog. The short-named methods
 * forward to the four core log methods.
 */
package com.didiglobal.lolly.utils

import com.didi.sdk.logging.LoggerFactory

object Logger {
    /**
     * Created once when the object initialises and shared by every method.
     */
    private val logger: com.didi.sdk.logging.Logger =
        LoggerFactory.getLogger("Carrot_Lolly", "Carrot_Log")

    fun logDebug(tag: String, content: String) {
        logger.debug("$tag  $content")
    }

    fun logError(tag: String, content: String) {
        logger.error("$tag  $content")
        printLog("$tag  $content")
    }

    fun logErrorWithThrowable(tag: String, content: String, throwable: Throwable?) {
        logger.error("$tag  $content", throwable)
        printLog("$tag  $content")
    }

    fun logInfo(tag: String, content: String) {
        logger.info("$tag  $content")
        printLog("$tag  $content")
    }

    fun debug(tag: String, content: String) = logDebug(tag, content)

    fun d(tag: String, content: String) = logDebug(tag, content)

    fun log(tag: String, content: String) = logDebug(tag, content)

    fun info(tag: String, content: String) = logInfo(tag, content)

    fun i(tag: String, content: String) = logInfo(tag, content)

    @JvmOverloads
    fun error(tag: String, content: String, throwable: Throwable? = null) = logErrorWithThrowable(tag, content, throwable)

    @JvmOverloads
    fun e(tag: String, content: String, throwable: Throwable? = null) = logErrorWithThrowable(tag, content, throwable)

    private fun printLog(content: String) {
    }
}
