/*
 * Acts as a process-wide logging facade that forwards to a replaceable DRNLogger. By default every
 * message is discarded until setLogger installs a logger, and a null argument is ignored. The
 * tagged variants, including d, i, e and logMessage, all add the same "[ DRN ] tag:-- " prefix, so
 * the level is not recorded.
 */
package com.didi.drn.util

import com.didi.drn.api.logger.DRNLogger

object Logger {
    private var logger: DRNLogger = object : DRNLogger {
        override fun log(msg: String) {
        }
    }

    fun log(message: String) {
        logger.log(message)
    }

    fun logTagged(tag: String, message: String) {
        logger.log("[ DRN ] $tag:-- $message")
    }

    fun logWithStackTrace(tag: String, message: String) {
        val stackTraceElements = Throwable().stackTrace
        val sb = java.lang.StringBuilder()
        sb.append(message)
        sb.append("\n")
        sb.append("-----------------Print StackTrace-----------------")
        sb.append("\n")
        // Printing starts at index 2, which drops the first two frames: this method itself and its
        // direct caller.
        for (i in 2 until stackTraceElements.size) {
            sb.append(stackTraceElements[i].className)
            sb.append(".")
            sb.append(stackTraceElements[i].methodName)
            sb.append("(")
            sb.append(stackTraceElements[i].fileName)
            sb.append(":")
            sb.append(stackTraceElements[i].lineNumber)
            sb.append(")")
            sb.append("\n")
        }
        logger.log("[ DRN ] $tag:-- $sb")
    }

    fun d(tag: String, message: String) = logTagged(tag, message)

    fun i(tag: String, message: String) = logTagged(tag, message)

    fun e(tag: String, message: String) = logTagged(tag, message)

    fun logMessage(tag: String, message: String) {
        logger.log("[ DRN ] $tag:-- $message")
    }

    fun setLogger(logger: DRNLogger?) {
        if (logger != null) {
            this.logger = logger
        }
    }
}
