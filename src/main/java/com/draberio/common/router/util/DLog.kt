package com.draberio.common.router.util

import com.didi.drn.util.Logger

/**
 * The router's log, written through the DRN logger.
 */
object DLog {
    private const val TAG = "DRNRouter"

    fun log(message: String) = Logger.logTagged(TAG, message)

    fun d(tag: String, message: String) = Logger.logTagged("$TAG-$tag", message)

    fun logError(tag: String, message: String) = Logger.logTagged("$TAG-$tag", "error: $message")
}
