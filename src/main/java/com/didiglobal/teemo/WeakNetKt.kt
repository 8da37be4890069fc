/*
 * Provides the shared log tag, logging wrappers and the uptime clock used to timestamp call
 * records.
 */
@file:JvmName("WeakNetKt")

package com.didiglobal.teemo

import android.os.SystemClock

import com.didiglobal.teemo.util.Logger

const val tag = "WeakNet"

internal fun logE(message: String, tr: Throwable? = null) {
    Logger.e(tag, message, tr)
}

internal fun logI(message: String) {
    Logger.i(tag, message)
}

internal fun now() = SystemClock.uptimeMillis()
