/*
 * Wraps one shared Gson instance. A null object, a null or empty string, or a null class returns
 * null instead of calling Gson.
 */
package com.didi.freight.feedback.util

import com.google.gson.Gson

/**
 * Json 解析工具类
 *
 */
class JsonUtil {

    companion object {
        private val GSON = Gson()

        private fun getGson(): Gson {
            return GSON
        }

        /**
         * 将对象转化为json字符串
         */
        @JvmStatic
        fun toJson(src: Any?): String? {
            return if (src == null) {
                null
            } else getGson().toJson(src)
        }

        /**
         * 将json字符串转化为对应的对象
         *
         * @param classOfT 对应的class
         */
        @JvmStatic
        fun <T> fromJson(json: String?, classOfT: Class<T>?): T? {
            // Only null and empty input are screened here. Gson can still throw on malformed JSON.
            if (json == null || json.isEmpty()) {
                return null
            }
            return if (classOfT == null) {
                null
            } else getGson().fromJson(json, classOfT)
        }
    }
}
