/*
 * Holds the application context and its cache directories, captured once by init, for code that
 * has no context of its own.
 */
package com.didichuxing.bigdata.dp.locsdk.common.cache

import android.content.Context
import com.didichuxing.bigdata.dp.locsdk.common.log.LocFileLogger
import java.io.File

object DAppContextCache {
    private var getAppContext: Context? = null
    private var cacheDir: File? = null
    private var externalCacheDir: File? = null

    fun getAppContext(): Context? {
        return getAppContext
    }

    fun getCacheDir(): File? {
        return cacheDir
    }

    fun getExternalCacheDir(): File? {
        return externalCacheDir
    }

    fun getExternalFilesDir(type: String?): File? {
        return getAppContext?.getExternalFilesDir(type)
    }

    /**
     * Must run before the getters, which return null until then; it also initialises the file
     * logger with the same context.
     */
    fun init(context: Context) {
        getAppContext = context.applicationContext
        cacheDir = context.cacheDir
        externalCacheDir = context.externalCacheDir

        LocFileLogger.getInstance().init(context)
    }

}
