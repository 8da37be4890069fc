/*
 * A time budget is one method that returns the milliseconds left, never below zero. Budgets can
 * run from a start time plus a duration, run to a fixed deadline, or combine two budgets by taking
 * the smaller.
 */
package com.didiglobal.rabbit.interceptor

import java.util.concurrent.TimeUnit

internal fun interface RetryBudget {
    fun remainingMillis(): Long

    data class WithStartAndDuration(
        private val startNanoTime: Long,
        val durationNanos: Long,
    ) : RetryBudget {
        override fun remainingMillis(): Long {
            val elapsed = System.nanoTime() - startNanoTime
            // The conversion truncates toward zero, so 1.9 ms left reports 1, and an overrun
            // reports 0.
            return TimeUnit.NANOSECONDS.toMillis(durationNanos - elapsed).coerceAtLeast(0L)
        }
    }

    data class WithDeadline(
        val deadlineNanoTime: Long,
    ) : RetryBudget {
        override fun remainingMillis(): Long =
            TimeUnit.NANOSECONDS.toMillis(deadlineNanoTime - System.nanoTime()).coerceAtLeast(0L)
    }

    data class MinOf(
        val first: RetryBudget,
        val second: RetryBudget,
    ) : RetryBudget {
        /**
         * Both budgets are read on each call, so the tighter limit always wins.
         */
        override fun remainingMillis(): Long =
            minOf(first.remainingMillis(), second.remainingMillis())
    }
}
