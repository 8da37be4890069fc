/*
 * Persists the last-open time of each path as a long in the MMKV store "args_file_watcher". Any
 * error on read gives 0, and any error on write is ignored.
 */
package com.didi.sdk.args.detect.stroge

import android.content.Context
import com.tencent.mmkv.MMKV

class WatcherKV(context: Context) {

    private var sMMKV: MMKV?

    init {
        MMKV.initialize(context)
        sMMKV = MMKV.mmkvWithID("args_file_watcher")
    }

    fun getChangeTime(path: String): Long {
        return try {
            sMMKV?.getLong(path, 0L) ?: 0L
        } catch (e: Throwable) {
            0L
        }
    }

    fun setChangeTime(path: String, time: Long) {
        try {
            sMMKV?.putLong(path, time)
        } catch (e: Throwable) {
        }
    }
}
