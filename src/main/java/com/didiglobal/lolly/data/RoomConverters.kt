package com.didiglobal.lolly.data

import androidx.room.TypeConverter
import com.didiglobal.lolly.utils.GsonUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A type converter is often used for converting an unsupported type into a known type so that
 * Room can persist it in the database.
 *
 * _类型转换器_，通常用于把不支持的类型转换为_已知类型_，便于Room将其持久化到数据库中
 *
 * For example, you may have a more complex data type in your entity that you want to persist in
 * the database, but require both one (or multiple) custom type converter and another supported
 * type to represent it.
 *
 * 比如，可以在数据库中持久化实体类，但是这需要用另一种支持的类型作为中间媒介
 */
class RoomConverters {

    companion object {

        @JvmStatic
        @TypeConverter
        fun ipsToJson(ips: List<IpRecord>?): String {
            // A null list is stored as an empty string. stringToIps passes that string to GsonUtil
            // instead of using its empty-list fallback.
            return ips?.let { Gson().toJson(it) }?:""
        }

        @JvmStatic
        @TypeConverter
        fun stringListToJson(strings: List<String>?): String {
            return strings?.let { Gson().toJson(it) }?:""
        }

        @JvmStatic
        @TypeConverter
        fun mapToJson(strings: Map<String,Any>?): String {
            return strings?.let { Gson().toJson(it) }?:""
        }

        @JvmStatic
        @TypeConverter
        fun stringToIps(json: String?): List<IpRecord> {
            // The anonymous TypeToken subclass keeps the element type that erasure would otherwise
            // drop.
            val type = object : TypeToken<List<IpRecord>>() {}.type
            // Only a null column falls back to an empty list.
            return json?.let { GsonUtil.fromJsonList<IpRecord>(it, type) }?: ArrayList()
        }

        @JvmStatic
        @TypeConverter
        fun stringToList(json: String?): List<String> {
            val type = object : TypeToken<List<String>>() {}.type
            return json?.let { GsonUtil.fromJsonList<String>(it, type) }?: ArrayList()
        }

        @JvmStatic
        @TypeConverter
        fun jsonToMap(json: String?): HashMap<String,Any> {
            // Returns a HashMap so the result is mutable.
            return json?.let { GsonUtil.fromJsonMap(it) }?: HashMap()
        }

    }
}
