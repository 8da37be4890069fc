/*
 * Provides static logging entry points, callable from Java through @JvmStatic, which the other
 * utilities call for warnings. The tagged variants only build a string of LOG_PREFIX plus the tag,
 * and no method does anything with msg.
 */
package com.didi.freight.feedback.util

/**
 * 日志方法不输出任何内容
 */
class LogUtilFeedback {
    companion object {
        const val LOG_PREFIX = "feedback组件"

        @JvmStatic
        fun logVerbose(msg: String) {
        }

        @JvmStatic
        fun logInfo(tag: String, msg: String) {
            "$LOG_PREFIX $tag"
        }

        @JvmStatic
        fun logDebug(msg: String) {
        }

        @JvmStatic
        fun logWarning(tag: String, msg: String) {
            "$LOG_PREFIX $tag"
        }

        @JvmStatic
        fun logError(msg: String) {
        }

        @JvmStatic
        fun logTrace(tag: String, msg: String) {
            "$LOG_PREFIX $tag"
        }
    }
}
