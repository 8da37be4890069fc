/*
 * Calls getData on the executing thread, then posts setData with that result to the main thread; a
 * null task does nothing.
 */
package com.didi.blank.monitor.common

import android.os.Handler
import android.os.Looper

class SingleTaskRunnable<T>(private val task: ITask<T?>?) : Runnable {

    private val handler: Handler = Handler(Looper.getMainLooper())
    var result: T? = null

    override fun run() {
        result = task?.getData()
        handler.post { task?.setData(result) }
    }
}
