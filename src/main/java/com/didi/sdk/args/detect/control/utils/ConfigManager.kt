/*
 * Reads the remote disk-control configuration and registers cleanup tasks from it. init goes no
 * further unless the disk_control_toggle lookup exists and its a() check passes. It then copies
 * delay, frequency and timing, turns the "tasks" JSON map into one ZombieTask per key, and records
 * those entries in tasksConfig. diskQuota merges more entries from a second toggle, injectSPITasks
 * registers only service-loaded tasks whose key appears in tasksConfig, and the LRU task is added
 * last. The call order matters, because SPI filtering sees only keys merged before it runs.
 */
package com.didi.sdk.args.detect.control.utils

import com.didi.sdk.args.detect.control.task.ITask
import com.didi.sdk.args.detect.control.task.LRUCleanTask
import com.didi.sdk.args.detect.control.task.ZombieTask
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IToggle
import com.didichuxing.foundation.spi.ServiceLoader
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object ConfigManager {

    private const val DEFAULT_DELAY = 15
    private const val CLEAN_FREQUENCY = 12
    private const val DISK_CONTROL_TOGGLE = "disk_control_toggle"
    private const val DISK_QUOTA_TOGGLE_ANDROID = "disk_quota_toggle_android"

    /**
     * Stays false when the toggle lookup returns null, since init returns before assigning it.
     */
    var diskSwitch: Boolean = false
    var cleanDelay = DEFAULT_DELAY
    var cleanFrequency = CLEAN_FREQUENCY
    var cleanupTiming: Int = 0
    /**
     * Maps a task key to its config string; any key stored here, zombie or quota, makes an SPI
     * task with that key eligible.
     */
    var tasksConfig: MutableMap<String, String> = mutableMapOf()

    /**
     * Disk Quota's apollo config
     */
    private fun diskQuota() {
        // 启用磁盘配额管理SPI任务
        val toggle = Apollo.n(DISK_QUOTA_TOGGLE_ANDROID) ?: return
        if (!toggle.a()) {
            return
        }

        // 获取实验配置参数并合并至任务配置
        val toggleTasks = getTaskConfig(toggle.c().b("configs", ""))
        // putAll lets a quota entry replace an existing entry that has the same key.
        tasksConfig.putAll(toggleTasks)
    }

    private fun getTaskConfig(configs: String): MutableMap<String, String> {
        return try {
            // Gson yields null for an empty string, so a missing "configs" or "tasks" value
            // becomes an empty map; malformed JSON also ends as an empty map.
            Gson().fromJson<MutableMap<String, String>>(
                configs, object : TypeToken<MutableMap<String, String>>() {}.type
            ) ?: mutableMapOf()
        } catch (e: Exception) {
            "[taskConfig] JSON解析失败: ${e.message}"
            return mutableMapOf()
        }
    }

    private fun injectLRUCleanTask() {
        val task = LRUCleanTask()
        TasksRegister.register(task.key, task)
    }

    private fun injectSPITasks() {
        val iTaskServiceLoader = ServiceLoader.load(ITask::class.java)
        val taskList = iTaskServiceLoader.toList()
        if (taskList.isNullOrEmpty()) {
            return
        }

        val tasks = mutableListOf<ITask>()
        // Keeps a loaded task only when tasksConfig already holds its key; for example, with keys
        // {a, b}, loaded tasks a and c register just a.
        taskList.forEach { task ->
            val matched = tasksConfig.containsKey(task.key)
            if (!matched) {
                "[ConfigCenter] 忽略未匹配任务: ${task.key}"
            }
            if (matched) {
                tasks.add(task)
            }
        }

        // 注册过滤后的SPI任务
        TasksRegister.registerAll(tasks)
        "[ConfigCenter] 加载到有效任务数量: ${tasks.size}"
    }

    /**
     * inject config for zombie task
     */
    private fun injectZombieTasks(tasks: Map<String, String>) {
        if (tasks.isNullOrEmpty()) {
            return
        }

        // Only the keys are used here; each key becomes the key of its own anonymous ZombieTask,
        // and keys on CleanStateMgr's ignored list are skipped.
        tasks.forEach { (taskKey, _) ->
            if(CleanStateMgr.shouldIgnore(taskKey)) {
                "injectZombieTasks: $taskKey 触发多次无效clear 被忽略"
                return@forEach
            }
            val task =
                object : ZombieTask() {
                    override val key: String
                        get() = taskKey
                }
            TasksRegister.register(taskKey, task)
        }
    }

    fun init() {
        val toggle: IToggle = Apollo.n(DISK_CONTROL_TOGGLE) ?: return
        diskSwitch = toggle.a()
        if (!ConfigManager.diskSwitch) return // 开关未打开直接返回
        val experiment = toggle.c()
        // Values may arrive as any Number type; toInt truncates, so 15.9 becomes 15.
        cleanDelay = (experiment.b("clean_delay", DEFAULT_DELAY) as Number).toInt()
        cleanFrequency = (experiment.b("clean_frequency", CLEAN_FREQUENCY) as Number).toInt()
        cleanupTiming = (experiment.b("cleanup_timing", 0) as Number).toInt()

        // Zombie's Task And Rule
        val tasks = getTaskConfig(experiment.b("tasks", ""))
        "[zombie] apollo tasks: $tasks"
        injectZombieTasks(tasks)
        // Zombie entries enter tasksConfig before diskQuota and injectSPITasks run, so their keys
        // also admit SPI tasks.
        tasksConfig.putAll(tasks)

        // SPI's Task And Rule
        diskQuota()
        injectSPITasks()

        // Registered regardless of the task config once the switch is on.
        injectLRUCleanTask()
    }
}
