package com.didichuxing.bigdata.dp.locsdk.common.utils

import android.os.Handler
import android.os.Looper

val mainThread: Handler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs block immediately on the caller's thread, then returns the receiver for chaining.
 */
fun IThreadDispatcher.dsl(block: IThreadDispatcher.() -> Unit): IThreadDispatcher {
    block.invoke(this)
    return this
}

/**
 * Unlike dsl, block is posted and runs later.
 */
fun IThreadDispatcher.runDsl(block: IThreadDispatcher.() -> Unit) {
    this.post(Runnable { block.invoke(this) })
}
