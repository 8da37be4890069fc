/*
 * Keeps a global enabled flag and a tag prefix that can be set directly through the JVM fields or
 * through setEnabled and setTagPrefix, and offers log entry points at several levels.
 */
package com.didi.speech.res.utils

// The log calls print nothing; all but logError throw on a null message.
object LogUtils {
    const val TAG = "SpeechRes"
    @JvmField
    var enabled = false
    @JvmField
    var tagPrefix = ""

    fun logDefault(message: String?) {
        // While the flag is off, this call returns before the null check, so a null message passes
        // silently.
        if (!enabled) return
        message!!
    }

    fun logTagged(tag: String, message: String?) {
        if (!enabled) return
        message!!
    }

    /**
     * The error and warn calls skip the enabled check, unlike the default, tagged, info and
     * verbose calls, so a null message throws even when logging is off.
     */
    fun logErrorDefault(message: String?) {
        message!!
    }

    fun logErrorTagged(tag: String, message: String?) {
        message!!
    }

    fun logError(tag: String, message: String?, throwable: Throwable?) {
    }

    fun logInfo(tag: String, message: String?) {
        if (!enabled) return
        message!!
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    fun setTagPrefix(tagPrefix: String) {
        this.tagPrefix = tagPrefix
    }

    fun logVerbose(tag: String, message: String?) {
        if (!enabled) return
        message!!
    }

    fun logWarn(tag: String, message: String?) {
        message!!
    }
}
