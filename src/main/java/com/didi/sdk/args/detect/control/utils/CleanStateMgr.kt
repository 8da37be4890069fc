/*
 * Keeps cleanup bookkeeping in the "clean_state" SharedPreferences. It stores a per-task count of
 * fruitless runs under "mark_<key>", a set of task keys to ignore, and the time of the last
 * cleanup. Tasks raise or reset their count, and ZombieTask moves a key into the ignored set once
 * the count passes ten. Callers compare the timestamp written by markExecuted through
 * canExecuteWithinHours or canExecuteToday. Writes use apply, so they are persisted
 * asynchronously.
 */
package com.didi.sdk.args.detect.control.utils

import android.content.Context
import com.didi.sdk.args.detect.control.DiskControlMgr
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * 清理状态管理工具类
 */
object CleanStateMgr {

    /**
     * Opened when the object is first touched, so DiskControlMgr.app must already be set by then.
     */
    private val prefs = DiskControlMgr.app.getSharedPreferences("clean_state", Context.MODE_PRIVATE)

    /**
     * 标记当前标记异常的次数，表示不是一次有效的clean
     */
    fun markInvalidCount(taskKey: String) {
        val count = getMarkInvalidCount(taskKey)
        // Read-then-write raises the counter by one per call; the first call stores 1.
        prefs.edit().putInt("mark_${taskKey}", count + 1).apply()
    }

    /**
     * 清除当前标记异常的次数
     */
    fun clearMarkCount(taskKey: String) {
        prefs.edit().remove("mark_${taskKey}").apply()
    }

    /**
     * 获取当前标记异常的次数
     */
    fun getMarkInvalidCount(taskKey: String): Int {
        return prefs.getInt("mark_${taskKey}", 0)
    }

    /**
     * 记录本次执行时间
     */
    fun markExecuted() {
        prefs.edit().putLong("clear_last", System.currentTimeMillis()).apply()
    }

    /**
     * 记录当前执行时间与上次时间，是否可以执行指定小时的Clean
     */
    fun canExecuteWithinHours(hours: Int = 12): Boolean {
        val last = prefs.getLong("clear_last", 0L)
        val now = System.currentTimeMillis()

        // With no stored time, last is 0, so the first check passes; toHours truncates, so 11h59m
        // since the last run gives 11 and fails the default of 12.
        return hoursBetween(last, now) >= hours
    }

    /**
     * 当天只会执行一次
     */
    fun canExecuteToday(): Boolean {
        val last = prefs.getLong("clear_last", 0L)
        // Compares calendar year and day-of-year in the device's default time zone, so runs at
        // 23:50 and 00:10 count as different days.
        return !isSameDay(last, System.currentTimeMillis())
    }

    /**
     * 多次被标记为无效的task
     */
    private val ignoredTasks by lazy {
        // Loaded once and cached for shouldIgnore; addIgnoredTask copies it before adding, because
        // Android forbids editing a set returned by getStringSet.
        prefs.getStringSet(
            "ignored_tasks",
            mutableSetOf()
        ) ?: mutableSetOf()
    }

    fun addIgnoredTask(taskKey: String) {
        val tasks = ignoredTasks.toMutableSet()
        tasks.add(taskKey)
        prefs.edit().putStringSet("ignored_tasks", tasks).apply()
    }

    fun shouldIgnore(taskKey: String): Boolean {
        return ignoredTasks.contains(taskKey)
    }

    // ========== 工具方法 ========== ============ ========== ==========

    /**
     * 判断两个时间是否为同一天
     */
    private fun isSameDay(lastTime: Long, currentTime: Long): Boolean {
        val calendar1 = Calendar.getInstance().apply { timeInMillis = lastTime }
        val calendar2 = Calendar.getInstance().apply { timeInMillis = currentTime }
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * 计算两个时间对应的天数
     */
    private fun daysBetween(start: Long, end: Long): Int {
        return hoursBetween(start, end).toInt() / 24
    }

    /**
     * 计算两个时间对应的小时数
     */
    private fun hoursBetween(start: Long, end: Long): Long {
        // The result is negative when end precedes start, for example after the clock is moved
        // back.
        return TimeUnit.MILLISECONDS.toHours(end - start)
    }
}
