package com.didichuxing.bigdata.dp.locsdk.common.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/**
 * A named worker thread of the location SDK that runs posted work in order.
 */
interface IThreadDispatcher {
    /** Runs at once when called on the worker thread, else posts. */
    fun runOrPost(runnable: Runnable?)
    fun post(runnable: Runnable?)
    /** Posts after delayMillis under token, so removeCallbacksAndMessages(token) can drop it. */
    fun postAtTime(token: Int, runnable: Runnable?, delayMillis: Long)
    fun postDelayed(runnable: Runnable?, delayMillis: Long)
    fun removeCallbacks(runnable: Runnable?)
    fun removeCallbacksAndMessages(token: Int)
    fun isAlive(): Boolean
    fun isCurrentThread(): Boolean
    fun getHandler(): Handler?
    fun getLooper(): Looper?
    fun getHandlerThread(): HandlerThread?
    fun setExceptionHandler(listener: (Thread, Throwable) -> Unit)
    fun start()
    fun stop()
}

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
