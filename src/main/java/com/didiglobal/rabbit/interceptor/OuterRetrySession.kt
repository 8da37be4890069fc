/*
 * Counts outer rounds and builds each round's request, tagged with its round number, round total
 * and inner budget. Reads and updates of the round counter synchronize on the session, while
 * budget checks read the optional RetryBudget directly.
 */
package com.didiglobal.rabbit.interceptor

import com.didiglobal.rabbit.bridge.OuterRetryPolicy
import okhttp3.Request

internal class OuterRetrySession(
    private val originalRequest: Request,
    val outerRetry: OuterRetryPolicy,
    val budget: RetryBudget?
) {
    /**
     * attempts counts retries on top of the first round, so attempts=2 gives 3 rounds and a
     * negative value gives 1.
     */
    val maxAttempts: Int = outerRetry.attempts.coerceAtLeast(0) + 1
    private var attemptCount = 0

    val currentAttemptCount: Int
        get() = synchronized(this) { attemptCount }

    val hasNextRound: Boolean
        get() = synchronized(this) {
            attemptCount < maxAttempts && hasBudgetLeft
        }

    val hasBudgetLeft: Boolean
        get() = budget == null || budget.remainingMillis() > 0L

    fun nextRequest(): Request? {
        synchronized(this) {
            if (attemptCount >= maxAttempts) return null
            if (!hasBudgetLeft) return null
            attemptCount++
            val innerBudgetMs = outerRetry.intervalMs.coerceAtLeast(0L)
            return originalRequest.newBuilder()
                .tag(
                    OuterRetryExecutionContext::class.java,
                    OuterRetryExecutionContext(
                        attemptCount,
                        maxAttempts,
                        innerBudgetMs,
                        innerBudgetMs == 0L
                    )
                )
                .build()
        }
    }

    val remainingBudgetMs: Long
        get() = budget?.remainingMillis() ?: Long.MAX_VALUE
}
