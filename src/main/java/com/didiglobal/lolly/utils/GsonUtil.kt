/*
 * Wraps Gson to parse JSON into lists or string-keyed maps and to print string sets, truncating
 * them past a size limit. Parse failures become empty collections.
 */
package com.didiglobal.lolly.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object GsonUtil {
    @JvmStatic
    val gson: Gson = Gson()

    @JvmStatic
    fun <T> fromJsonList(json: String?, type: Type): List<T> {
        try {
            // Blank input is handed to Gson as null rather than as an empty string; an exception
            // is printed and answered with an empty mutable list.
            return Gson().fromJson<List<T>>(if (TextUtils.isEmpty(json)) null else json, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mutableListOf()
    }


    @JvmStatic
    fun <T> fromJsonMap(json: String?): HashMap<String, T> {
        try {
            val type: Type = object : TypeToken<HashMap<String, T>>() {}.type
            return Gson().fromJson<HashMap<String, T>>(if (TextUtils.isEmpty(json)) null else json, type)
        } catch (e: Exception) {
        }
        return HashMap()
    }

    @JvmStatic
    fun Set<String>.printMost(limit: Int): String {
        // Example: a 5-element set with limit 2 gives the first two elements as JSON followed by
        // the total count 5.
        return if (size <= limit) {
            gson.toJson(this)
        } else {
            "top${limit}=${gson.toJson(toList().subList(0, limit))} ... 共${size}个"
        }
    }
}
