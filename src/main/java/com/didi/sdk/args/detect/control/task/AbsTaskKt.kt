/*
 * Builds a TypeToken for a reified type, such as for AbsTask's constructor.
 */
@file:JvmName("AbsTaskKt")

package com.didi.sdk.args.detect.control.task

import com.google.gson.reflect.TypeToken

inline fun <reified T : Any> typeToken(): TypeToken<T> {
    return object : TypeToken<T>() {}
}
