/*
 * Provides two process-wide dispatchers, "Log" and "Ordinary", each resolved once on first access
 * from DLocationThreadDispatcherManager. An existing dispatcher of that name is reused, or a new
 * one is created, and it is then set to log any uncaught throwable through LogHelper.
 */
package com.didichuxing.bigdata.dp.locsdk.common.utils

import com.didichuxing.bigdata.dp.locsdk.common.log.LogHelper
import kotlin.concurrent.withLock

val logWorkThreadDispatcher: IThreadDispatcher by
    lazy {
        // Lookup and creation both run under the manager's write lock, so a miss and the create
        // that follows cannot interleave with other holders of that lock. The as? turns a missing
        // or differently typed entry into null, which falls through to creation.
        DLocationThreadDispatcherManager.lock.writeLock().withLock {
            (
                (
                    DLocationThreadDispatcherManager.getDispatcher(
                        "Log"
                    ) as? DLocationThreadDispatcher
                )
                    ?: (
                        DLocationThreadDispatcherManager.createDispatcher(
                            "Log"
                        ) as DLocationThreadDispatcher
                        )
                )
        }
            .also { it.setExceptionHandler { t, e -> LogHelper.logThrowable(e) } }
    }

/**
 * Same get-or-create steps as the Log dispatcher, keyed by "Ordinary". The hard cast throws
 * ClassCastException if creation returns another IThreadDispatcher type.
 */
val ordinaryWorkThreadDispatcher: IThreadDispatcher by
    lazy {
        DLocationThreadDispatcherManager.lock.writeLock().withLock {
            (
                (
                    DLocationThreadDispatcherManager.getDispatcher(
                        "Ordinary"
                    ) as? DLocationThreadDispatcher
                )
                    ?: (
                        DLocationThreadDispatcherManager.createDispatcher(
                            "Ordinary"
                        ) as DLocationThreadDispatcher
                        )
                )
        }
            .also { it.setExceptionHandler { t, e -> LogHelper.logThrowable(e) } }
    }
