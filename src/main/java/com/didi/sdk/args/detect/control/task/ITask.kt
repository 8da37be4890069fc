package com.didi.sdk.args.detect.control.task

/**
 * A disk-cleaning task, registered under its key; onClean gets the task's JSON config.
 */
interface ITask {

    val key: String

    suspend fun onClean(manual: Boolean, json: String)
}
