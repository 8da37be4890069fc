/*
 * Routes location-SDK messages to a shared logger that is created on first use.
 */
package com.didichuxing.bigdata.dp.locsdk.common.log

import android.text.TextUtils
import android.util.Log
import com.didi.sdk.logging.Logger
import com.didi.sdk.logging.LoggerFactory

object LogHelper {

    /**
     * If the logging factory throws, null is cached and every later call silently logs nothing.
     */
    private val lazyLogger = lazy {
        try {
            LoggerFactory.getLogger("DLS", "NewLoc")
        } catch (th: Throwable) {
            null
        }
    }


    fun log(msg: String?) {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        getLogger()?.info(msg)
    }


    fun getLogger(): Logger? {
        return lazyLogger.value
    }

    // Only checks the message; nothing is logged here.
    fun checkEmpty(msg: String?) {
        if (TextUtils.isEmpty(msg)) {
            return
        }
    }

    /**
     * Logs the full stack trace text of the throwable as one info message.
     */
    fun logThrowable(throwable: Throwable) {
        log(Log.getStackTraceString(throwable))
    }


}
