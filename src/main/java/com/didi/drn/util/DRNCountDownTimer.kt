/*
 * Runs a one-shot countdown on the elapsed-realtime clock that calls onFinish once its duration
 * runs out, and it can pause and resume. startWithDuration stores an absolute end time and posts a
 * single tick to a main-looper handler. Each tick checks the clock again and either finishes or
 * posts itself again, delayed by exactly the time left, so there is no periodic per-tick callback.
 * pause saves the time left and stops ticking, and resume restarts with that saved time. All state
 * is guarded by the instance monitor, which the handler also takes.
 */
package com.didi.drn.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock

import kotlin.math.max

/**
 * 自定义实现的“CountDownTimer”，
 * 支持暂停和继续
 */
abstract class DRNCountDownTimer(private val millisInFuture: Long) {
    private val tag = "DRNCountDownTimer"
    private var stopped = false

    private var paused = false
    private var remainingMs = 0L
    private var endTimeMs = 0L

    @Synchronized
    fun start(): DRNCountDownTimer {
        return startWithDuration(millisInFuture)
    }

    @Synchronized
    fun pause() {
        if (stopped) return
        // endTimeMs stays 0 until a start with a positive duration, so a pause before any start
        // does nothing.
        if (endTimeMs == 0L) return
        remainingMs = max(0L, endTimeMs - SystemClock.elapsedRealtime())
        paused = true
        // Setting stopped also makes a tick that is already being dispatched return without
        // finishing.
        stopped = true
        handler.removeMessages(MSG_TICK)
        Logger.logTagged(tag, "[RenderTimeout] pause() ok, remainingMs=$remainingMs")
    }

    @Synchronized
    fun resume(): DRNCountDownTimer {
        // Calling resume without a prior pause leaves a running timer untouched.
        if (!paused) return this
        val r = remainingMs
        if (r <= 0L) {
            // 到点就当成超时
            Logger.logTagged(tag, "[RenderTimeout] resume() remaining<=0, onFinish()")
            paused = false
            remainingMs = 0
            onFinish()
            return this
        }
        // 用剩余时间继续计时
        Logger.logTagged(tag, "[RenderTimeout] resume() ok, continue with remainingMs=$r")
        paused = false
        remainingMs = 0
        return startWithDuration(r)
    }


    @Synchronized
    fun cancel() {
        stopped = true
        paused = false
        remainingMs = 0
        handler.removeMessages(MSG_TICK)
    }

    @Synchronized
    fun startWithDuration(duration: Long): DRNCountDownTimer {
        stopped = false
        paused = false
        remainingMs = 0
        // A zero or negative duration calls onFinish at once on the calling thread and posts no
        // tick.
        if (duration <= 0) {
            onFinish()
            return this
        } else {
            endTimeMs = SystemClock.elapsedRealtime() + duration
        }
        handler.removeMessages(MSG_TICK)
        handler.sendMessage(handler.obtainMessage(MSG_TICK))
        return this
    }


    abstract fun onFinish()

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            synchronized(this@DRNCountDownTimer) {
                if (stopped) {
                    return
                }
                val millisLeft = endTimeMs - SystemClock.elapsedRealtime()
                Logger.logTagged(tag, "handleMessage() called $msg ,thread:${Thread.currentThread()}")
                if (millisLeft <= 0) {
                    stopped = true
                    onFinish()
                } else {
                    // For example, with 5000 ms left the tick comes back after about 5000 ms and
                    // then finishes, instead of polling.
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft)
                }
            }
        }
    }

    companion object {
        private const val MSG_TICK = 1
    }
}
