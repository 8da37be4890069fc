/*
 * Runs every registered cleanup task on the IO dispatcher, at most five at a time. Each task gets
 * its stored config, with the "maxSize" table first narrowed to the one entry that fits the
 * device's total data-partition size in GiB. executeTasks takes the task list from TasksRegister
 * and does nothing if an earlier run is still active. onComplete is called on the main thread from
 * a finally block. Errors caught while awaiting the tasks are reported afterwards as one tracked
 * event.
 */
package com.didi.sdk.args.detect.control.utils

import android.os.Environment
import android.os.StatFs
import android.util.Log
import com.didichuxing.omega.sdk.Omega
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Collections

internal object TasksExecutor {
    private const val MAX_CONCURRENT_TASKS = 5
    private var runningJob: Job? = null
    /**
     * A supervisor parent means a failed run does not cancel cleanScope, so later runs can still
     * be launched.
     */
    private val cleanJob = SupervisorJob()
    /**
     * Caps the number of onClean calls running at once at five.
     */
    internal val semaphore = Semaphore(MAX_CONCURRENT_TASKS)

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        "[TasksExecutor] CoroutineException: ${exception.message}"
    }

    private val cleanScope = CoroutineScope(
        cleanJob + exceptionHandler + Dispatchers.IO
    )

    /*
    key: key,
    maxSize: {
        "128": 10,
        "256": 30,
        "512": 50
    }
     */
    internal fun convertMaxSize(config: String): String {
        // Keys are parsed as integers and sorted, and non-numeric keys are dropped. With keys 128,
        // 256 and 512 and a capacity of 200, the result is 256, so maxSize becomes 30. A capacity
        // of 100 picks 128, and 600 picks 512.
        return try {
            val root = JSONObject(config)
            val maxSize = root.getJSONObject("maxSize")
            val availableConfigs = maxSize.keys().asSequence().mapNotNull { it.toIntOrNull() }.sorted().toList()

            // No numeric keys means nothing can be matched, so the config is returned unchanged.
            if (availableConfigs.isEmpty()) return config

            val targetConfig = when {
                deviceCapacity <= availableConfigs.first() -> availableConfigs.first()
                deviceCapacity >= availableConfigs.last() -> availableConfigs.last()
                else -> availableConfigs.first { it >= deviceCapacity }
            }

            root.put("maxSize", maxSize.optInt(targetConfig.toString(), -1))
            root.toString()
        } catch (e: Exception) {
            """Failed to parse maxSize: $e"""
            // Any parse failure, such as the empty string used for a missing config, returns the
            // input unchanged.
            config
        }
    }

    /**
     * 获取设备存储容量
     */
    internal fun getTotalDiskSize(): Int {
        return try {
            // The total byte count is divided by 1 GiB and truncated, so 255.9 GiB gives 255. A
            // failure gives 0, which selects the smallest key.
            val stat = StatFs(Environment.getDataDirectory().path)
            (stat.blockSizeLong * stat.blockCountLong / (1024 * 1024 * 1024)).toInt()
        } catch (t: Throwable) {
            0
        }
    }

    /**
     * Computed once, on first use, and reused for every later call.
     */
    private val deviceCapacity: Int by lazy {
        val size = getTotalDiskSize()
        """deviceCapacity: $size"""
        size
    }

    fun executeTasks(manual: Boolean, onComplete: () -> Unit = {}) {
        // There are no tasks to do
        val fullTasks = TasksRegister.getTasks()
        // With nothing registered, onComplete runs at once on the caller's thread.
        if (fullTasks.isEmpty()) {
            onComplete()
            return
        }

        // The task has started or is running,don't run it again
        if (runningJob?.isActive == true) {
            // An overlapping call returns without calling its own onComplete.
            return
        }

        // Synchronized so that failures from concurrent tasks can be added safely.
        val unusualTasksErrorsList =
            Collections.synchronizedList(arrayListOf<String>())

        runningJob = cleanScope.launch {
            try {
                try {
                    fullTasks.map {
                        async {
                            semaphore.withPermit {
                                """[TasksExecutor] Executing: ${it.key}"""
                                val start = System.currentTimeMillis()

                                // A task with no stored config gets an empty string.
                                var config = ConfigManager.tasksConfig.get(it.key) ?: ""
                                "config: $config"
                                config = convertMaxSize(config)
                                "newConfig: $config"
                                it.onClean(manual, config)

                                Log.d(
                                    "DiskControlMgr",
                                    """[TasksExecutor] Completed: ${it.key} in ${System.currentTimeMillis() - start}ms"""
                                )
                            }
                        }
                    }.awaitAll()
                } catch (e: Exception) {
                    unusualTasksErrorsList.add(e.stackTraceToString())
                }
            } finally {
                // onComplete is switched to the main thread, and the error event is sent only
                // after it returns.
                withContext(Dispatchers.Main) { onComplete() }
                if (unusualTasksErrorsList.isNotEmpty()) {
                    Omega.trackEvent(
                        "tech_disk_clean_complete",
                        mapOf("unusual_tasks" to Gson().toJson(unusualTasksErrorsList))
                    )
                }
            }
        }
    }
}
