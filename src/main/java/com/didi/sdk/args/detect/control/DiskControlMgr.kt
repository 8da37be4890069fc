/*
 * Runs an automatic disk cleanup and offers a manual one; both are gated by
 * ConfigManager.diskSwitch and executed by TasksExecutor. onApplication must run first, because it
 * stores the Application and registers a started-activity counter. init then waits cleanDelay
 * seconds on the main thread and checks the CleanStateMgr cooldown. Depending on cleanupTiming, it
 * either parks the cleanup until the counter reaches zero or queues it as a one-time idle handler;
 * the lifecycle callbacks are removed either way. On completion, disk info is reported and the run
 * is recorded.
 */
package com.didi.sdk.args.detect.control

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.didi.sdk.args.detect.OnePerformanceDetect
import com.didi.sdk.args.detect.control.utils.CleanStateMgr
import com.didi.sdk.args.detect.control.utils.ConfigManager
import com.didi.sdk.args.detect.control.utils.TasksExecutor
import kotlin.math.max

/**
 * 磁盘控制管理类
 */
internal object DiskControlMgr {
    const val TAG = "DiskControlMgr"
    /**
     * Assigned by onApplication; lifecycle registration and the completion report both read it.
     */
    lateinit var app: Application
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null
    /**
     * Started minus stopped; activities started before registration are not counted.
     */
    private var startedActivityCount = 0
    /** 应用进入后台时执行的清理任务 **/
    private var backgroundTask: (() -> Unit)? = null

    private fun doTask(backgroundTask: () -> Unit) {
        // Value 1 waits for the app to leave the foreground; any other value runs at the next idle
        // moment.
        when (ConfigManager.cleanupTiming) {
            // 任意Activity进入后台，执行代码
            1 -> {
                // Stored only; onActivityStopped runs it once the counter reaches zero.
                this.backgroundTask = backgroundTask
            }
            // App闲时执行
            else -> Looper.myQueue().addIdleHandler {
                backgroundTask.invoke()
                // Returning false removes the idle handler after one run. The run block then
                // unregisters the callbacks immediately, since this path never waits for
                // backgrounding.
                false
            }.run { unregisterLifecycleCallbacks() }
        }
    }

    private fun clear(isManual: Boolean, onComplete: () -> Unit) {
        try {
            // Exceptions from cleanup are discarded, and onComplete runs only if TasksExecutor
            // invokes it.
            TasksExecutor.executeTasks(isManual, onComplete)
        } catch (e: Exception) {

        }
    }

    /**
     * 注册生命周期回调（用于监听应用前后台状态）
     */
    private fun registerActivityLifecycle() {
        // Guards against registering twice when onApplication is called again.
        if (lifecycleCallbacks != null) return

        lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivityCount++
            }

            override fun onActivityStopped(activity: Activity) {
                // max keeps the counter at zero or above when stops arrive for activities started
                // before registration.
                startedActivityCount = max(0, startedActivityCount - 1)

                // With two started activities, the first stop leaves 1 and does nothing, and the
                // second reaches 0 and runs the task. Before a task is stored, stops only adjust
                // the counter.
                if (backgroundTask != null && startedActivityCount <= 0) {
                    backgroundTask?.invoke() // 执行保存的代码
                    unregisterLifecycleCallbacks()
                }
            }

            // 其余回调无需处理
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        }

        app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * 注销生命周期回调
     */
    private fun unregisterLifecycleCallbacks() {
        lifecycleCallbacks?.let {
            app.unregisterActivityLifecycleCallbacks(it)
            // Clearing the field lets a later registerActivityLifecycle register again.
            lifecycleCallbacks = null
        }
    }

    /**
     * 初始化磁盘控制管理
     * */
    fun init() {

        try {
            ConfigManager.init()
            // With the switch off, no cleanup is scheduled.
            if (ConfigManager.diskSwitch) {
                // markExecuted appears only in this callback, so the cooldown restarts only when
                // an automatic cleanup reports completion.
                val onComplete: () -> Unit = {
                    // 清理完成后上报磁盘信息并记录执行状态
                    OnePerformanceDetect.getInstance().initReportDiskInfo(app)
                    CleanStateMgr.markExecuted()
                }
                // cleanDelay is in seconds, e.g. 10 becomes 10000 ms, and the task is posted to
                // the main looper, so doTask's idle handler lands on the main queue.
                Handler(Looper.getMainLooper()).postDelayed({
                    // 检查是否在冷却期内
                    val canExecute = CleanStateMgr.canExecuteWithinHours(ConfigManager.cleanFrequency)
                    if (!canExecute) {
                        return@postDelayed
                    }
                    doTask {
                        clear(false, onComplete)
                    }
                }, ConfigManager.cleanDelay * 1000L)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * 手动清理所有本地缓存文件
     * */
    fun manualClear(onComplete: () -> Unit) {
        // Skips the cooldown and timing checks and runs right away on the calling thread with
        // isManual set to true.
        if (ConfigManager.diskSwitch) {
            clear(true, onComplete)
        }
    }

    /**
     * 保存Application并注册生命周期回调
     */
    fun onApplication(application: Application) {
        try {
            // Any failure while storing or registering is swallowed.
            app = application
            registerActivityLifecycle()
        } catch (e: Throwable) {
        }
    }


}
