/*
 * Pairs a task with its priority value and a millisecond creation timestamp.
 */
package com.didi.drn.download.pkg.taskqueue

import androidx.annotation.Keep

@Keep
data class PriorityTask<T>(
    val task: T,
    val priorityValue: Int,
    val timestamp: Long = System.currentTimeMillis()
)
