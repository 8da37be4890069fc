/*
 * Converts JSON text and Kotlin maps and lists into React Native bridge WritableMap and
 * WritableArray values, and wraps single keyed values in new maps. toWritableMap and
 * toWritableArray call each other for nested maps and lists. Long values are stored as doubles.
 * Values of any other type go through Gson's JSON tree and are written as a boolean, number,
 * string, array or map.
 */
package com.didi.drn.debugpanel.util

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 把json字符串解析成Map
 */
fun fromJsonToMap(json: String): Map<String, Any>? {
    val gson = Gson()
    // The anonymous TypeToken subclass keeps the generic Map<String, Any> type for Gson, so nested
    // objects come back as maps, arrays as lists and JSON numbers as Doubles.
    val type = object : TypeToken<Map<String, Any>>() {}.type
    return gson.fromJson(json, type)
}

/**
 * 创建只有数组的ReadableMap
 */
fun createMapWithArray(key: String, value: ReadableArray): ReadableMap {
    val map = Arguments.createMap()
    map.putArray(key, value)
    return map
}

/**
 * 创建只有布尔值的ReadableMap
 */
fun createMapWithBoolean(key: String, value: Boolean): ReadableMap {
    val map = Arguments.createMap()
    map.putBoolean(key, value)
    return map
}

/**
 * 创建只有浮点数的ReadableMap
 */
fun createMapWithDouble(key: String, value: Double): ReadableMap {
    val map = Arguments.createMap()
    map.putDouble(key, value)
    return map
}

/**
 * 创建只有整数的ReadableMap
 */
fun createMapWithInt(key: String, value: Int): ReadableMap {
    val map = Arguments.createMap()
    map.putInt(key, value)
    return map
}

/**
 * 创建只有长整数的ReadableMap
 */
fun createMapWithLong(key: String, value: Long): ReadableMap {
    // Going through Double loses precision above 2^53, so 9007199254740993 is stored as
    // 9007199254740992.
    return createMapWithDouble(key, value.toDouble())
}

fun List<Any?>.toWritableArray(): WritableArray {
    val array = Arguments.createArray()
    this.forEach {
        when (it) {
            is Map<*, *> -> {
                @Suppress("UNCHECKED_CAST")
                array.pushMap((it as Map<String, Any>).toWritableMap())
            }

            is String -> {
                array.pushString(it)
            }

            is Int -> {
                array.pushInt(it)
            }

            is Long -> {
                array.pushDouble(it.toDouble())
            }

            is Double -> {
                array.pushDouble(it)
            }

            is Boolean -> {
                array.pushBoolean(it)
            }

            is List<*> -> {
                // Nested lists are pushed even when empty, unlike toWritableMap, which leaves
                // empty lists out.
                array.pushArray(it.toWritableArray())
            }

            else -> {
                // 其他类型先转成json，基本类型和数组直接写入，其余按Map处理
                val tree = Gson().toJsonTree(it)
                // This branch catches unmatched types such as Float or Char: 1.5f becomes the JSON
                // number 1.5, and 'a' becomes the JSON string "a".
                if (tree.isJsonPrimitive) {
                    val primitive = tree.asJsonPrimitive
                    when {
                        primitive.isBoolean -> array.pushBoolean(primitive.asBoolean)
                        // Every JSON number takes this path and is pushed as a double, whatever
                        // its Kotlin type was.
                        primitive.isNumber -> array.pushDouble(primitive.asDouble)
                        else -> array.pushString(primitive.asString)
                    }
                } else if (tree.isJsonArray) {
                    // Gson turns the JSON array back into a List whose numbers are Doubles, and
                    // the recursion then converts each of its elements.
                    array.pushArray(Gson().fromJson(tree, List::class.java).toWritableArray())
                } else {
                    // A null element also ends up here, because Gson serializes it as "null" and
                    // fromJsonToMap then returns null, so nothing is pushed for it.
                    val json = Gson().toJson(it)
                    // Beyond primitives and arrays, this fallback needs the element to serialize to a JSON object.
                    fromJsonToMap(json)?.let {
                        array.pushMap(it.toWritableMap())
                    }
                }
            }
        }
    }
    return array
}

fun Map<String, Any?>.toWritableMap(): WritableMap {
    // This one Gson instance serves every entry of this call, while nested toWritableArray calls
    // create their own instances.
    val gson = Gson()
    val map = Arguments.createMap()
    this.forEach { (key, value) ->
        when (value) {
            is Int -> {
                map.putInt(key, value)
            }

            is Long -> {
                map.putDouble(key, value.toDouble())
            }

            is Double -> {
                map.putDouble(key, value)
            }

            is Boolean -> {
                map.putBoolean(key, value)
            }

            is Map<*, *> -> {
                @Suppress("UNCHECKED_CAST")
                map.putMap(key, (value as Map<String, Any?>).toWritableMap())
            }

            is List<*> -> {
                // An empty list leaves the key out entirely, so JavaScript sees the key as missing
                // rather than as an empty array.
                if (value.isNotEmpty()) {
                    map.putArray(key, (value as List<Any>).toWritableArray())
                }
            }

            is String -> {
                map.putString(key, value)
            }

            else -> {
                // 其他类型先转成json，基本类型和数组直接写入，其余按Map处理
                val tree = gson.toJsonTree(value)
                if (tree.isJsonPrimitive) {
                    val primitive = tree.asJsonPrimitive
                    when {
                        primitive.isBoolean -> map.putBoolean(key, primitive.asBoolean)
                        // As in the array conversion, numbers of types not matched above, such as
                        // Float or Short, are stored as doubles.
                        primitive.isNumber -> map.putDouble(key, primitive.asDouble)
                        else -> map.putString(key, primitive.asString)
                    }
                } else if (tree.isJsonArray) {
                    map.putArray(key, gson.fromJson(tree, List::class.java).toWritableArray())
                } else {
                    val json = gson.toJson(value)
                    // A null value gets here, is serialized as "null" and parses to null, so its
                    // key is never written.
                    fromJsonToMap(json)?.let {
                        map.putMap(key, it.toWritableMap())
                    }
                }
            }
        }
    }
    return map
}
