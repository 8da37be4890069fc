/*
 * Measures how long the app stays alive in the background and reports it as a trace. Starting the
 * timer records the entry time and the driver work state in memory and in SpService, then
 * refreshes a last-alive timestamp every five minutes. A return to the foreground in the same
 * process reports the elapsed time directly. Otherwise the delayed report posted by
 * onEnterBackground works out the span from the persisted timestamps.
 */
package com.didiglobal.express.driver.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import com.didiglobal.express.driver.app.SpService
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.manager.DriverManager
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object AliveManager {

    /**
     * Set by onEnterBackground and cleared only once the delayed report has run; while it is true,
     * startAliveTimer does nothing.
     */
    private var isInBackground = false
    private var enterBackgroundTime = 0L
    private var enterBackgroundStatus = AliveManagerKt.INVALID_VALUE
    private var aliveDisposable: Disposable? = null

    /**
     * 定时保存进后台的时间和后台存活最新时间
     * */
    fun startAliveTimer() {
        if (isInBackground) {
            return
        }
        enterBackgroundTime = System.currentTimeMillis() / 1000
        enterBackgroundStatus = DriverManager.getInstance().getWorkState()
        // The first interval tick fires five minutes after the two-second delay, so the last-alive
        // time is first written about 302 seconds in; if the process ends earlier, it stays 0.
        aliveDisposable = Observable.timer(2, TimeUnit.SECONDS)
            .flatMap {
                // 进后台时的状态表示此后到杀死前应用会一直处于这个状态，这样处理会有误差
                SpService.getInstance().global().putLong(AliveManagerKt.KEY_ENTER_BACKGROUND_TIME, enterBackgroundTime)
                SpService.getInstance().global().putInt(AliveManagerKt.KEY_ENTER_BACKGROUND_STATUS, enterBackgroundStatus)
                Observable.interval(5, TimeUnit.MINUTES)
            }
            .subscribe {
                // 这个时间表示的是存活的时间
                SpService.getInstance().global()
                    .putLong(AliveManagerKt.KEY_LAST_ALIVE_TIME, System.currentTimeMillis() / 1000)
            }
    }

    /**
     * 进入后台
     * */
    @SuppressLint("CheckResult")
    fun onEnterBackground() {
        isInBackground = true
        Handler(Looper.getMainLooper()).postDelayed({
            // 延迟 8 秒上报上次记录的后台存活时间
            reportBackgroundTrace()
        }, AliveManagerKt.DELAY_WHEN_LAUNCH)
    }

    /**
     * 进入前台，停止定时器，并上报存活时间。
     * */
    fun onEnterForeground() {
        aliveDisposable?.apply {
            if (!isDisposed) dispose()
        }
        // Example: entering at 1000 and returning at 1450 reports 450 seconds with the saved
        // status. The persisted status key is left in place and is read only when the entry-time
        // key exists.
        if (enterBackgroundTime > 0) {
            TraceHelper.trackBackgroundAlive(
                true,
                System.currentTimeMillis() / 1000 - enterBackgroundTime,
                enterBackgroundStatus
            )
            enterBackgroundTime = 0L
            enterBackgroundStatus = AliveManagerKt.INVALID_VALUE
            SpService.getInstance().global().remove(AliveManagerKt.KEY_ENTER_BACKGROUND_TIME)
            SpService.getInstance().global().remove(AliveManagerKt.KEY_LAST_ALIVE_TIME)
        }
    }

    /**
     * 被杀上报退出时间
     * */
    private fun reportBackgroundTrace() {
        val backgroundTime =
            SpService.getInstance().global()
                .getLong(AliveManagerKt.KEY_ENTER_BACKGROUND_TIME, 0L)
        if (backgroundTime > 0) {
            val aliveTime =
                SpService.getInstance().global()
                    .getLong(AliveManagerKt.KEY_LAST_ALIVE_TIME, 0L)
            val status = SpService.getInstance().global()
                .getInt(AliveManagerKt.KEY_ENTER_BACKGROUND_STATUS, AliveManagerKt.INVALID_VALUE)
            // With an entry time of 1000 and a last-alive time of 1602, the diff is 602 seconds; a
            // zero or negative diff is not reported.
            val diff = if (aliveTime > 0) {
                // 可以比较准确的判断存活的时间
                aliveTime - backgroundTime
            } else {
                // 如果 aliveTime 为 0 ，这里认为存活时间为 2
                2L
            }
            if (diff > 0) {
                TraceHelper.trackBackgroundAlive(false, diff, status)
            }
        }
        // Cleared even when nothing was stored, so startAliveTimer can run again.
        isInBackground = false
    }
}
