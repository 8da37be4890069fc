/*
 * Wraps one Handler on the main Looper, so posted Runnables run on the UI thread.
 */
package com.draberio.bundle.manager.util

import android.os.Handler
import android.os.Looper

object UiThreadHandler {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getMainHandler(): Handler = mainHandler

    fun post(r: Runnable): Boolean {
        return mainHandler.post(r)
    }

    fun postDelayed(r: Runnable, delayMillis: Long): Boolean {
        return mainHandler.postDelayed(r, delayMillis)
    }

    /**
     * Removing first keeps one pending copy of this Runnable, so repeat calls restart its delay.
     */
    fun repostDelayed(r: Runnable, delayMillis: Long) : Boolean {
        removeCallbacks(r)
        return mainHandler.postDelayed(r, delayMillis)
    }

    fun removeCallbacks(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
    }
}
