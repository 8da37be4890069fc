// Stand-in for the thread-pool SDK's log helper: writes to android.util.Log.
package com.didi.sdk.the_one_executors.util

import android.util.Log

object LogUtil {
    private const val TAG = "TheOneExecutors"

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
