package com.didi.drn.download.pkg.utils

import com.didi.sdk.logging.Logger
import com.didi.sdk.logging.LoggerFactory

object LogUtils {
    var TAG: String = "DRN-Bundle-Download"
    /**
     * The logger is built from TAG once, when the object initializes, so reassigning TAG later
     * does not change the logger name.
     */
    private val logger = LoggerFactory.getLogger(TAG)
    /**
     * log info
     * @param info log content
     */
    fun logInfo(info: String) {
        // The message is passed as an argument to "%s", not as the format string itself.
        logger.info("%s", info)
    }

    /**
     * log info with tag
     * @param tag TAG
     * @param info log content
     */
    fun logInfoWithTag(tag: String, info: String) {
        logger.info("%s, %s", tag, info)
    }

    /**
     * log error
     * @param error log message
     */
    fun logError(error: String) {
        logger.error("%s", error)
    }

    fun logErrorWithTag(tag: String, error: String) {
        logger.error("%s, %s", tag, error)
    }
}
