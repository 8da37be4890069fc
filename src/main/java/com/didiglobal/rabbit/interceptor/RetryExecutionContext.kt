/*
 * Immutable snapshot of one attempt: its counters, host, backup and resume flags, and an optional
 * budget.
 */
package com.didiglobal.rabbit.interceptor

internal data class RetryExecutionContext(
    val attemptIndexValue: Int,
    val hostAttemptIndexValue: Int,
    val currentHostValue: String,
    val isUsingBackupHostValue: Boolean,
    val isResumeEligibleValue: Boolean,
    val attemptBudgetMsValue: Int? = null,
)
