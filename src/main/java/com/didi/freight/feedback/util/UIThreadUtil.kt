/*
 * A singleton that holds one Handler on the main looper. Tasks are run or queued on the main
 * thread from any caller.
 */
package com.didi.freight.feedback.util

import android.os.Handler
import android.os.Looper

/**
 * 主线程工具
 */
class UIThreadUtil private constructor() {
    /**
     * Bound to the main looper, so posted tasks run on the main thread whichever thread posts
     * them.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** Runs at once on the main thread, else posts there. */
    fun runOnUiThread(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else handler.post(task)
    }

    fun post(task: Runnable) {
        handler.post(task)
    }

    fun postDelayed(task: Runnable, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }

    fun removeCallbacks(task: Runnable?) {
        // A null task is ignored instead of being passed to the handler.
        task?.let { handler.removeCallbacks(it) }
    }

    companion object {
        private val instance = UIThreadUtil()

        @JvmStatic
        fun getInstance(): UIThreadUtil = instance
    }
}
