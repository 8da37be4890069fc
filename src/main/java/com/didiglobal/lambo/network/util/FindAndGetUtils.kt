/*
 * Reads values out of network request and response text by dotted key paths. getPathValue walks a
 * JSONObject through collectValues, fans out over arrays and returns the first value found.
 * getValueByPath and hasJsonPath walk a JSON string, and getValueByPath falls back to form-style
 * "k=v&k=v" text through getNestedValue. In these paths a "*" segment is read as the caller's
 * wrapKey (or key) field, not a literal "*". getErrMsg and getErrNo pick a path from NetConfigData
 * or from the check type and run it with getPathValue.
 */
package com.didiglobal.lambo.network.util

import android.text.TextUtils
import com.didichuxing.foundation.io.Streams
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didiglobal.lambo.network.intercepter.LamboNetworkManager
import com.didiglobal.lambo.network.model.NetConfigData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLDecoder

class FindAndGetUtils {
    companion object {

        /**
         * 判断给定的Json字符串中是否含有指定的key
         */
        fun hasJsonPath(path: String?, data: String): Boolean {
            // A null path counts as absent. Each segment is read with JSONObject.get, which throws
            // JSONException for a missing key. So the result is false as soon as one segment is
            // absent, and true only if every segment exists.
            val keys = path?.split(".") ?: return false
            return try {
                var obj = JSONObject(data)
                for (i in keys.indices) {
                    // Only JSONObject values become the next level; for any other value the next
                    // segment is looked up in the same object again. So "a.b" on {"a":1,"b":2}
                    // gives true.
                    val `object` = obj[keys[i]]
                    if (`object` is JSONObject) {
                        obj = `object`
                    }
                }
                true
            } catch (e: JSONException) {
                false
            }
        }

        fun getValueByPath(path: String?, json: String?, key: String?): Any? {
            return try {
                if (path == null || json == null) {
                    return null
                }
                val keys = path.split(".")
                var obj: JSONObject? = try {
                    JSONObject(json)
                } catch (e: JSONException) {
                    // Text that is not a JSON object is treated as a form-encoded query. It is
                    // split on "&" and then "=", each value is URL-decoded, and the path is
                    // resolved by getNestedValue.
                    val pairs = json.split("&")
                    val valueMap = HashMap<String?, String>()
                    for (pair in pairs) {
                        val keyValue = pair.split("=")
                        // A pair without "=" makes keyValue[1] throw, and the outer catch returns
                        // null.
                        valueMap[keyValue[0]] = URLDecoder.decode(keyValue[1], "UTF-8")
                    }
                    return if (valueMap.isNotEmpty()) {
                        getNestedValue(path, valueMap)
                    } else {
                        return null
                    }
                }
                var `object`: Any? = null
                for (i in keys.indices) {
                    // A "*" segment reads the field named by key instead. For path "data.*.id" and
                    // key "w", the lookups are data, then w, then id.
                    `object` = if ("*" == keys[i]) {
                        obj?.get(key)
                    } else {
                        obj?.get(keys[i])
                    }
                    if (`object` is JSONObject) {
                        obj = `object`
                    }
                }
                // The last segment's value is returned as is, so it may be a JSONObject, a
                // JSONArray or a primitive. A missing key throws inside get and gives null from
                // the catch.
                return `object`
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Returns only the first collected value as a string. It returns null when the path, the
         * object or the collected list is empty. For "data.abilities.*.errno" with abilities an
         * array, each element's wrapKey child is searched, and the first errno in array order
         * wins.
         */
        @Throws(JSONException::class)
        fun getPathValue(path: String?, jsonObject: JSONObject?, wrapKey: String?): String? {
            val result = mutableListOf<String>()
            val keys = path?.split(".")

            if (keys == null || keys.isEmpty() || jsonObject == null) {
                return null
            }

            // 开始递归收集值
            collectValues(jsonObject, keys, 0, wrapKey, result)
            if (result.size == 0) {
                return null
            }
            return result[0]
        }

        /**
         * Walks keys from level onward and moves obj into each nested JSONObject. A missing
         * literal key ends the branch silently. A JSONArray met mid-path starts one recursive walk
         * per element at the next key. A primitive met before the last key is collected as the
         * branch's value. Results build up in result in depth-first order.
         */
        @Throws(JSONException::class)
        private fun collectValues(
            currentObj: Any,
            keys: List<String>,
            level: Int,
            wrapKey: String?,
            result: MutableList<String>
        ) {

            var obj = currentObj
            for (i in level until keys.size) {
                val key = keys[i]
                if (obj is JSONObject) {
                    // For "*" the has check is skipped, so get throws JSONException when the
                    // wrapKey field is absent, and the exception reaches getPathValue's caller.
                    if (key == "*" || obj.has(key)) {
                        val `object` = if (key == "*") {
                            obj[wrapKey]
                        } else {
                            obj[key]
                        }
                        if (i == (keys.size - 1)) {
                            if (`object` != null) {
                                result.add(`object`.toString())
                            }
                        } else {
                            if (`object` is JSONObject) {
                                obj = `object`
                            } else if (`object` is JSONArray) {
                                // 数组：对每个元素继续匹配后续路径
                                if (`object`.length() > 0) {
                                    for (j in 0 until `object`.length()) {
                                        collectValues(`object`.get(j), keys, i+1, wrapKey, result)
                                    }
                                }
                                return
                            } else {
                                if (`object` != null) {
                                    result.add(`object`.toString())
                                }
                                return
                            }
                        }
                    } else {
                        return
                    }
                } else if (obj is JSONArray) {
                    // 数组：对每个元素继续匹配后续路径
                    if (obj.length() > 0) {
                        // Here the array itself arrived as the current object, as an element of an
                        // outer array. Each element resumes after key i, so key i is not matched
                        // against anything.
                        for (j in 0 until obj.length()) {
                            collectValues(obj.get(j), keys, i+1, wrapKey, result)
                        }
                    }
                    return
                } else{
                    if (obj != null) {
                        result.add(obj.toString())
                    }
                }
            }
        }

        /**
         * 通过key，返回对应的值
         */
        private fun getNestedValue(path: String?, map: Map<*, *>): Any? {
            // Each step turns the current value into a JSONObject: a Map is wrapped, a String is
            // parsed as JSON, and anything else gives null. For path "a.b" with map {"a" ->
            // "{\"b\":1}"}, the string under "a" is parsed and 1 is returned. Missing keys and
            // unparsable strings are caught and give null.
            var `object`: Any = map
            val keys = path?.split(".") ?: return null
            return try {
                for (i in keys.indices) {
                    val jsonObject: JSONObject? = when (`object`) {
                        is JSONObject -> {
                            `object`
                        }
                        is String -> {
                            JSONObject(`object`)
                        }
                        is Map<*, *> -> {
                            JSONObject(`object`)
                        }
                        else -> {
                            null
                        }
                    }
                    `object` = if (jsonObject == null) {
                        return null
                    } else {
                        jsonObject.get(keys[i])
                    }
                }
                `object`
            } catch (e: Exception) {
                null
            }
        }


        /**
         * 从接口返回值中获取 body
         */
        fun readResponseBody(response: HttpRpcResponse): String? {
            val httpEntity = response.entity
            val contentType = httpEntity.contentType
            var body: String? = null
            // The body is read only for a successful response whose content type is "text" or
            // whose subtype is "json". A contentLength of -1 (unknown) still passes the non-zero
            // check. A read failure is printed and null is returned.
            if (contentType != null && response.isSuccessful && httpEntity.contentLength != 0L) {
                if ("text" == contentType.type || "json" == contentType.subtype) {
                    try {
                        body = Streams.readFully(InputStreamReader(httpEntity.content))
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return body
        }

        /**
         * 此接口返回的可能是错误信息
         */
        fun getErrMsg(
            @LamboNetworkManager.CheckType check: Int,
            wrapKey: String?,
            config: NetConfigData,
            obj: JSONObject?
        ): String? {
            var result: String? = null
            try {
                // With no configured errMsgPath, the elvis returns at once with a default chosen
                // by check. Check 3 reads "errmsg", check 2 reads "msg", check 1 tries the xEngine
                // ability paths, and any other value gives null. A configured but empty path
                // leaves result null.
                val errMsgPath: String = config.errData?.errMsgPath ?: return when (check) {
                    3 -> {
                        getPathValue("errmsg", obj, wrapKey)
                    }
                    2 -> {
                        getPathValue("msg", obj, wrapKey)
                    }
                    1 -> {
                        var xEngineErrmsg: String? = null
                        if (!TextUtils.isEmpty(config.bffKeyPath)) {
                            val bffKeyPath = config.bffKeyPath
                            if (bffKeyPath != null && bffKeyPath.startsWith("xEngine.")) {
                                // The index is that of the first dot. So bffKeyPath
                                // "xEngine.order.list" gives api "order.list" and the path
                                // "data.abilities.*.data.order.list.data.errmsg", where the api's
                                // own dots become extra path levels.
                                val index = bffKeyPath.indexOf(".")
                                if (index > 0) {
                                    val api = bffKeyPath.substring(index + 1)
                                    if (!TextUtils.isEmpty(api)) {
                                        // 优先取 ability 内部 data 中的 errmsg
                                        xEngineErrmsg = runCatching {
                                            getPathValue("data.abilities.*.data.$api.data.errmsg", obj, wrapKey)
                                        }.getOrNull()
                                    }
                                }
                            }
                        }
                        //如果xEngineErrmsg没有值，则取ability结构上的errmsg
                        xEngineErrmsg = xEngineErrmsg ?: runCatching {
                            getPathValue("data.abilities.*.errmsg", obj, wrapKey)
                        }.getOrNull()
                        // The lookup order is the ability's inner data errmsg, then the ability's
                        // own errmsg, then a top-level errmsg. An exception from the last lookup
                        // is swallowed by the outer catch, which returns null.
                        return xEngineErrmsg ?: getPathValue("errmsg", obj, wrapKey)
                    }
                    else -> {
                        return null
                    }
                }
                if (errMsgPath.isNotEmpty()) {
                    result = getPathValue(errMsgPath, obj, wrapKey)
                }
            } catch (e: java.lang.Exception) {
            }
            return result
        }

        /**
         * 此接口服务返回的可能是业务错误码。
         */
        fun getErrNo(
            @LamboNetworkManager.CheckType check: Int,
            wrapKey: String?,
            config: NetConfigData,
            obj: JSONObject?
        ): String? {
            var result: String? = null
            try {
                // Same flow as getErrMsg, with "errno" and "code" as the check 3 and check 2
                // defaults and errno fields in the xEngine fallback chain. An exception from any
                // lookup ends in null.
                val errNoPath: String = config.errData?.errNoPath ?: return when (check) {
                    3 -> {
                        getPathValue("errno", obj, wrapKey)
                    }
                    2 -> {
                        getPathValue("code", obj, wrapKey)
                    }
                    1 -> {
                        var xEngineErrNo: String? = null
                        if (!TextUtils.isEmpty(config.bffKeyPath)) {
                            val bffKeyPath = config.bffKeyPath
                            if (bffKeyPath != null && bffKeyPath.startsWith("xEngine.")) {
                                val index = bffKeyPath.indexOf(".")
                                if (index > 0) {
                                    val api = bffKeyPath.substring(index + 1)
                                    if (!TextUtils.isEmpty(api)) {
                                        xEngineErrNo  = runCatching {
                                            getPathValue("data.abilities.*.data.$api.data.errno", obj, wrapKey)
                                        }.getOrNull()
                                    }
                                }
                            }
                        }

                        //如果xEngineErrNo没有值，则取ability结构上的errno
                        xEngineErrNo = xEngineErrNo ?: runCatching {
                            getPathValue("data.abilities.*.errno", obj, wrapKey)
                        }.getOrNull()
                        return xEngineErrNo ?: getPathValue("errno", obj, wrapKey)
                    }
                    else -> {
                        return null
                    }
                }

                if (errNoPath.isNotEmpty()) {
                    result = getPathValue(errNoPath, obj, wrapKey)
                }
            } catch (e: java.lang.Exception) {
            }
            return result
        }

        /**
         * 从返回值中取 lambo_info
         */
        fun getLamboInfo(result: String?, wrapKey: String?,lamboInfoPath:String?): String? {
            // Without a configured path, "abilities.*.lambo_info" is used, with "*" read as
            // wrapKey. A JSON object found there is returned as its JSON text.
            var lamboInfoPath = lamboInfoPath?:"abilities.*.lambo_info"
            val value = getValueByPath(lamboInfoPath, result, wrapKey)
            return value?.toString()
        }


        /**
         * 从 query 中取 lambo_info
         */
        fun extractLamboInfo(query: String?): String? {
            if (TextUtils.isEmpty(query)) {
                return null
            } else {
                var result: String? = null
                // This finds the first "lambo_info=" parameter at the start of the query or
                // after "?" or "&". The value is returned without URL decoding.
                val lamboIndex = Regex("(^|[?&])lambo_info=").find(query!!)?.let { it.range.last - 10 } ?: -1
                if (lamboIndex >= 0) {
                    val fromLamboInfo = query.substring(lamboIndex)
                    val andIndex = fromLamboInfo.indexOf("&")
                    // 跳过 "lambo_info=" 前缀（11 个字符）
                    result = if (andIndex >= 0) {
                        // Continuing the example, the substring from 4 is "lambo_info=xyz&b=2" and
                        // its first "&" is at 14, so characters 11 until 14 give "xyz". An empty
                        // value gives an empty string.
                        fromLamboInfo.substring(11, andIndex)
                    } else {
                        fromLamboInfo.substring(11)
                    }
                }
                return result
            }
        }
    }
}
