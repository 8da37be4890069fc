/*
 * Retries a failed load with exponential backoff on the UI thread. scheduleRetry either posts a
 * delayed task that bumps the attempt count and calls onRetry, or calls onRetryExhausted once
 * maxRetries retries have run. The count rises only when a posted task actually runs, and each new
 * schedule removes the previous task, so at most one task is pending. reset zeroes the count, so
 * the next failure again waits one second.
 */
package com.didiglobal.express.driver.v2.drn

import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.util.UIThreadUtil
import java.util.concurrent.atomic.AtomicInteger

class DRNRetryManager(
    private val maxRetries: Int = DEFAULT_MAX_RETRIES,
    private val onRetry: () -> Unit,
    private val onRetryExhausted: (errorInfo: String) -> Unit,
) {
    companion object {
        private const val logTag = "EDV2Route"
        const val DEFAULT_MAX_RETRIES = 3
        private const val MAX_DELAY_MS = 8000L

        /** 指数退避延迟：1s → 2s → 4s，上限为 8s */
        fun computeDelayMs(attempt: Int): Long =
            (1000L * (1 shl attempt)).coerceAtMost(MAX_DELAY_MS)
    }

    private var pendingRetry: Runnable? = null
    private val attemptCount = AtomicInteger(0)
    private var lastError: String = ""

    /**
     * 调度重试，返回是否成功调度（false 表示已耗尽）。
     *
     * - 未耗尽：按指数退避延迟后执行 [onRetry]
     * - 已耗尽：调用 [onRetryExhausted]，由调用方展示错误页面
     */
    fun scheduleRetry(errorInfo: String): Boolean {
        lastError = errorInfo
        val currentAttempt = attemptCount.get()

        // With maxRetries 3, the fourth failure after three executed retries lands here. With
        // maxRetries 0, every call does.
        if (currentAttempt >= maxRetries) {
            LogService.getInstance().infoWithTag(
                logTag,
                "[DRN_RETRY] exhausted: count=$currentAttempt max=$maxRetries error=$errorInfo → show error page"
            )
            onRetryExhausted(errorInfo)
            return false
        }

        val delay = computeDelayMs(currentAttempt)
        LogService.getInstance().infoWithTag(
            logTag,
            "[DRN_RETRY] schedule: attempt=${currentAttempt + 1}/$maxRetries delayMs=$delay error=$errorInfo"
        )
        // A second error before the first task fires replaces that task and restarts the delay
        // without using up an attempt.
        pendingRetry?.let { UIThreadUtil.removeCallbacks(it) }
        pendingRetry = Runnable {
            // Rechecked when run, since the count may have changed after this was posted.
            if (attemptCount.get() < maxRetries) {
                val next = attemptCount.incrementAndGet()
                LogService.getInstance().infoWithTag(
                    logTag,
                    "[DRN_RETRY] execute: attempt=$next/$maxRetries"
                )
                onRetry()
            }
        }.also { UIThreadUtil.postDelayed(it, delay) }
        return true
    }

    /** 取消待执行的重试 */
    fun cancelPendingRetry() {
        pendingRetry?.let {
            UIThreadUtil.removeCallbacks(it)
            pendingRetry = null
            LogService.getInstance().infoWithTag(logTag, "[DRN_RETRY] cancel: pending retry removed")
        }
    }

    /** 当前已重试次数 */
    fun getAttemptCount(): Int = attemptCount.get()

    /** 重置状态，下次重试从 0 开始计数 */
    fun reset() {
        // Cancelling first keeps an already posted task from firing against the zeroed count,
        // which its recheck would allow.
        cancelPendingRetry()
        val prev = attemptCount.getAndSet(0)
        // Logs recovery only when at least one retry actually ran.
        if (prev > 0) {
            LogService.getInstance().infoWithTag(logTag, "[DRN_RETRY] success: recovered after $prev attempt(s)")
        }
        lastError = ""
    }
}
