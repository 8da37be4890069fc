package com.didichuxing.bigdata.dp.locsdk.common.log

import android.content.Context
import java.io.File

/**
 * The location SDK's log directory: "didi_loc_log" in the app's external cache (internal cache
 * when there is none), made at init.
 */
class LocFileLogger private constructor() {

    @Volatile
    var logDir: File? = null
        private set

    fun init(context: Context) {
        val base = context.externalCacheDir ?: context.cacheDir
        logDir = File(base, "didi_loc_log").apply { mkdirs() }
    }

    companion object {
        private val instance = LocFileLogger()

        @JvmStatic
        fun getInstance(): LocFileLogger = instance
    }
}
