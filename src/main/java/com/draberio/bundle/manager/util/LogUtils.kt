package com.draberio.bundle.manager.util

import com.didi.sdk.logging.Logger
import com.didi.sdk.logging.LoggerFactory

/**
 * 日志工具类
 *
 * 提供日志记录功能，支持自定义 Logger 实例和标签。
 *
 * 使用示例：
 * ```kotlin
 * // 使用默认 Logger
 * LogUtils.logInfo("Bundle 下载成功")
 * LogUtils.logError("Bundle 下载失败")
 *
 * // 设置自定义 Logger
 * LogUtils.setLogger(customLogger)
 *
 * // 设置 TAG
 * LogUtils.TAG = "MyApp"
 * ```
 */
object LogUtils {
    var TAG = "DRN-Bundle"
    /**
     * The logger is created once, from TAG's value when the object initializes. Assigning TAG
     * later does not change this logger.
     */
    private var logger: Logger = LoggerFactory.getLogger(TAG)

    /**
     * 获取当前 Logger 实例
     *
     * @return Logger 实例
     */
    fun getLogger(): Logger {
        return logger
    }

    /**
     * 初始化 LogUtils
     *
     * 空方法，调用时会触发 LogUtils 的静态初始化。
     */
    @JvmStatic
    fun init() {
    }

    /**
     * 设置自定义 Logger 实例
     *
     * @param newLogger 自定义的 Logger 实例
     */
    fun setLogger(newLogger: Logger) {
        // The new logger is used by every later log call, and TAG is not applied to it.
        logger = newLogger
    }

    /**
     * 记录错误日志
     *
     * @param log 日志内容
     */
    fun logError(log: String) {
        logger.error("%s", log)
    }

    /**
     * 记录带标签的错误日志
     *
     * @param tag 标签
     * @param log 日志内容
     */
    fun logErrorWithTag(tag: String, log: String) {
        logger.error("%s, %s", tag, log)
    }

    /**
     * 记录信息日志
     *
     * @param log 日志内容
     */
    fun logInfo(log: String) {
        logger.info("%s", log)
    }

    /**
     * 记录带标签的信息日志
     *
     * @param tag 标签
     * @param log 日志内容
     */
    fun logInfoWithTag(tag: String, log: String) {
        logger.info("%s, %s", tag, log)
    }

    fun i(log: String) = logInfo(log)

    fun i(tag: String, log: String) = logInfoWithTag(tag, log)

    fun e(log: String) = logError(log)

    fun e(tag: String, log: String) = logErrorWithTag(tag, log)
}
