/*
 * Wraps a single shared Gson instance for parsing and serializing, and turns parse failures into
 * null results instead of exceptions.
 */
package com.didi.speech.res.utils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

object JSONUtils {
    @JvmField
    val gson = Gson()
    fun <T> fromJsonClass(json: String, classOfT: Class<T>): T? {
        return try {
            gson.fromJson<T>(json, classOfT)
        } catch (e: JsonSyntaxException) {
            null
        }
    }
    fun <T> fromJsonType(json: String, type: Type): T? {
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            null
        }
    }
    fun toJson(obj: Any?): String = gson.toJson(obj)
}
