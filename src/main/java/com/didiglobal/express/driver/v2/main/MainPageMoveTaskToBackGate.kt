/*
 * Double-press gate for leaving the main page. The first back press shows a toast and records its
 * time, and a second press inside the window runs the move-to-back callback instead.
 * handleBackPress consumes every press by returning true. lastBackHitTime is the only state, where
 * 0 means no press is pending.
 */
package com.didiglobal.express.driver.v2.main

import android.content.Context
import android.os.SystemClock
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.ToastUtils

internal class MainPageMoveTaskToBackGate(
    private val logTag: String,
    private val toastContext: Context,
    private val firstHitToastMessage: String,
    private val onConfirmMoveToBack: () -> Unit,
    private val doubleHitWindowMs: Long = 2_000L
) {
    private var lastBackHitTime = 0L

    /**
     * Clears any pending first press, so the next press shows the toast again.
     */
    fun reset() {
        lastBackHitTime = 0L
    }

    fun handleBackPress(now: Long = SystemClock.uptimeMillis()): Boolean {
        if (isDoubleHit(now)) {
            LogService.getInstance().infoWithTag(
                logTag,
                "popCurrentPage result=moveTaskToBack doubleHitWithinWindowMs=$doubleHitWindowMs"
            )
            onConfirmMoveToBack()
            return true
        }
        ToastUtils.show(toastContext, firstHitToastMessage)
        LogService.getInstance().infoWithTag(
            logTag,
            "popCurrentPage result=mainPageBackAwaitDoubleHit windowMs=$doubleHitWindowMs"
        )
        return true
    }

    internal fun isDoubleHit(now: Long): Boolean {
        // With a 2000 ms window, a press at 5000 stores 5000; a press at 6500 gives 1500 <= 2000,
        // so it is a double hit and the state resets to 0. A press at 7600 would give 2600, so it
        // restarts the window at 7600.
        val isDoubleHit = lastBackHitTime != 0L && now - lastBackHitTime <= doubleHitWindowMs
        lastBackHitTime = if (isDoubleHit) {
            0L
        } else {
            now
        }
        return isDoubleHit
    }
}
