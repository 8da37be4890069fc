/*
 * Holds the tasks that TasksExecutor runs, keyed by each task's key. Registering an existing key
 * replaces the earlier task, and getTasks returns a new list of the current values.
 */
package com.didi.sdk.args.detect.control.utils

import com.didi.sdk.args.detect.control.task.ITask

internal object TasksRegister {
    private val tasks = mutableMapOf<String, ITask>()

    internal fun getTask(key: String) = tasks[key]
    internal fun getTasks(): List<ITask> {
        return tasks.map { it.value }
    }

    fun register(key: String, task: ITask) {
        tasks[key] = task
    }

    fun registerAll(tasks: List<ITask>) {
        tasks.forEach {
            register(it.key, it)
        }
    }
}
