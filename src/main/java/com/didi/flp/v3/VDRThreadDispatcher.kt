/*
 * Lazily obtains the dispatcher registered under the name VDR, creating it if it is absent. It
 * then installs a handler that logs each uncaught throwable and reports it with its stack trace
 * under the key eskf_work_thread.
 */
package com.didi.flp.v3

import android.util.Log
import com.didi.flp.v2.omega.LocCrashMonitorOmegaUtils
import com.didichuxing.bigdata.dp.locsdk.common.log.LogHelper
import com.didichuxing.bigdata.dp.locsdk.common.utils.DLocationThreadDispatcher
import com.didichuxing.bigdata.dp.locsdk.common.utils.DLocationThreadDispatcherManager
import com.didichuxing.bigdata.dp.locsdk.common.utils.IThreadDispatcher

/**
 * Shared "VDR" worker dispatcher; uncaught errors are logged and reported.
 */
val eskfWorkThreadDispatcher: IThreadDispatcher by lazy {

    // Lookup and creation both run under the manager's write lock, so no other code holding that
    // lock can create a second VDR dispatcher between the check and the create.
    fun createTd(): DLocationThreadDispatcher {
        DLocationThreadDispatcherManager.lock.writeLock().lock()
        try {
            var td: DLocationThreadDispatcher? = DLocationThreadDispatcherManager
                .getDispatcher("VDR")
                    as? DLocationThreadDispatcher;
            if (td == null) {
                td = DLocationThreadDispatcherManager.createDispatcher("VDR")
                        as DLocationThreadDispatcher;
            }
            return td;
        } finally {
            DLocationThreadDispatcherManager.lock.writeLock().unlock()
        }
    }

    val td = createTd()
    td.setExceptionHandler { t: Thread, e: Throwable ->
        LogHelper.logThrowable(e)
        LocCrashMonitorOmegaUtils.trackCrash(
            "eskf_work_thread", Log.getStackTraceString(e),
        )
    }
    td;
}
