package com.didiglobal.express.driver.keywordspotter.utils

import com.didiglobal.express.driver.service.log.LogService

/**
 * @brief log 工具类
 */
object KWSLog {
    // log tag
    private const val TAG: String = "KWSLog"

    /**
     * log 服务
     */
    private val logService = LogService.getInstance()

    /**
     * 打印 debug log
     *
     * @param msg log 文本
     */
    fun logDebug(msg: String) {
        // All three methods log under the same tag.
        logService.debugWithTag(TAG, msg)
    }

    /**
     * 打印异常log
     *
     * @param exception 异常信息
     */
    fun logException(exception: Exception) {
        logService.errorWithMessageAndThrowable(TAG, exception)
    }

    /**
     * 打印错误log
     *
     * @param msg log 文本
     */
    fun logError(msg: String) {
        // Callers pass only the exception message here, so no stack trace is logged.
        logService.errorWithTag(TAG, msg)
    }
}
