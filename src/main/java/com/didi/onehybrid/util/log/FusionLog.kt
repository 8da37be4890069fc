/*
 * Central log sink: it prefixes each message as "[ Fusion ] tag : message" and passes it to the
 * pluggable logger. Messages are dropped while no logger is set.
 */
package com.didi.onehybrid.util.log

import kotlin.jvm.JvmStatic

object FusionLog {
    @JvmField
    var logger: FusionLogger? = null

    @JvmStatic
    fun log(message: String = "") {
        write("", message)
    }

    @JvmStatic
    fun logWithTag(tag: String = "", message: String = "") {
        write(tag, message)
    }
    fun setLogger(fusionLogger: FusionLogger) {
        logger = fusionLogger
    }

    /**
     * Null tag or message is appended as "null"; log() passes "" so its lines read "[ Fusion ]  :
     * message".
     */
    fun write(tag: String? = "", message: String? = "") {
        val builder = StringBuilder()
        builder.append("[ Fusion ] ")
            .append(tag)
            .append(" : ")
            .append(message)
        logger?.log(builder.toString())
        builder.clear()
    }
}
