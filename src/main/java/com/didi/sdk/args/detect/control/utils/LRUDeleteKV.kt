/*
 * Stores one delete time per path in the MMKV instance "args_file_lru_delete"; reads give 0 when
 * the path is absent or any error occurs, and write errors are swallowed.
 */
package com.didi.sdk.args.detect.control.utils

import android.content.Context
import com.tencent.mmkv.MMKV

class LRUDeleteKV(
    context: Context
) {
    private var sMMKV: MMKV? = null

    init {
        MMKV.initialize(context)
        sMMKV = MMKV.mmkvWithID("args_file_lru_delete")
    }

    fun getDeleteTime(path: String): Long {
        return try {
            sMMKV?.getLong(path, 0)?:0
        } catch (e: Throwable) {
            0
        }
    }

    fun setDeleteTime(path: String, deleteTime: Long) {
        try {
            sMMKV?.putLong(path, deleteTime)
        } catch (e: Throwable) {
        }
    }
}
