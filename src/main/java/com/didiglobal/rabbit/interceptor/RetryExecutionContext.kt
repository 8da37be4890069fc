package com.didiglobal.rabbit.interceptor

/**
 * attemptBudgetMs defaults to null; every other field must be given per attempt.
 */
internal data class RetryExecutionContext(
    val attemptIndex: Int,
    val hostAttemptIndex: Int,
    val currentHost: String,
    val usingBackupHost: Boolean,
    val resumeEligible: Boolean,
    val attemptBudgetMs: Int? = null,
)
