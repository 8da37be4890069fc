/*
 * Runs work on one background HandlerThread named threadName, which starts on first use. The
 * posting methods go through startedHandler, which starts the thread under the instance lock when
 * needed. The removal and query methods only read the volatile fields and never start the thread.
 * Each integer token maps to one stored object, so posting and removing use the same token. stop
 * quits the thread and clears the fields, so a later post starts a fresh thread.
 */
package com.didichuxing.bigdata.dp.locsdk.common.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class DLocationThreadDispatcher(private val threadName: String) : IThreadDispatcher {

    @Volatile
    private var handler: Handler? = null
    @Volatile
    private var handlerThread: HandlerThread? = null
    private val tokens = ConcurrentHashMap<Int, Any>()

    /**
     * getOrPut keeps the first boxed Integer stored for each key. Handler matches tokens by
     * reference, and boxed ints above 127 are not cached, so a fresh box would never match.
     */
    private fun tokenFor(token: Int): Any = tokens.getOrPut(token) { token }

    @Synchronized
    private fun startedHandler(): Handler? {
        ensureStarted()
        return handler
    }
    private var exceptionHandler : ((Thread, Throwable) -> Unit)? = null
    private val started = AtomicBoolean(false)

    override fun runOrPost(runnable: Runnable?) {
        if (runnable == null) {
            return
        }

        // On the worker thread the runnable runs at once, ahead of anything already queued.
        if (isCurrentThread()) {
            runnable.run()
        } else {
            startedHandler()?.post(runnable)
        }
    }

    override fun post(runnable: Runnable?) {
        if (runnable == null) {
            return
        }
        startedHandler()?.post(runnable)
    }

    override fun postAtTime(token: Int, runnable: Runnable?, delayMillis: Long) {
        if (runnable == null) {
            return
        }
        val handler = startedHandler()
        // The delay is added to uptime, so 500 at uptime 10000 runs at 10500.
        handler?.postAtTime(runnable, tokenFor(token), SystemClock.uptimeMillis() + delayMillis)
    }

    override fun removeCallbacks(runnable: Runnable?) {
        if (runnable == null) {
            return
        }

        // This reads the field directly, so before start or after stop it does nothing.
        handler?.removeCallbacks(runnable)
    }

    override fun isAlive(): Boolean {
        return handlerThread?.isAlive ?: false
    }

    override fun removeCallbacksAndMessages(token: Int) {
        handler?.removeCallbacksAndMessages(tokenFor(token))
    }

    override fun postDelayed(runnable: Runnable?, delayMillis: Long) {
        if (runnable == null) {
            return
        }
        startedHandler()?.postDelayed(runnable, delayMillis)
    }

    override fun getHandler(): Handler? {
        return handler
    }

    override fun getLooper(): Looper? {
        return handlerThread?.looper
    }

    override fun isCurrentThread(): Boolean {
        val handlerThread = handlerThread
        if (handlerThread == null) {
            return false
        }

        return handlerThread.id == Thread.currentThread().id
    }

    override fun setExceptionHandler(listener: (Thread, Throwable) -> Unit) {
        this.exceptionHandler = listener
    }

    override fun getHandlerThread(): HandlerThread? {
        return handlerThread
    }

    @Synchronized
    fun ensureStarted() {
        // The flag is false until start finishes and again after stop.
        if (!started.get()) {
            start()
        }
    }

    /**
     * 启动线程
     */
    override fun start() {
        val existingThread = handlerThread
        if (existingThread != null && existingThread.isAlive) {
            return
        }

        val handlerThread = HandlerThread(threadName)
        // exceptionHandler is read when an exception happens, so a listener set after start still
        // applies.
        handlerThread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t, e ->
            exceptionHandler?.invoke(t, e)
        }
        this.handlerThread = handlerThread

        handlerThread.start()
        // getLooper blocks until the new thread has prepared its looper.
        val looper = handlerThread.looper
        handler = Handler(looper)
        started.set(true)
    }

    /**
     * 停止线程
     */
    @Synchronized
    override fun stop() {
        if (!started.get()) {
            return
        }
        // quitSafely runs messages that are already due and drops delayed ones.
        handlerThread?.quitSafely()
        handlerThread = null
        handler = null

        started.set(false)
    }


}
