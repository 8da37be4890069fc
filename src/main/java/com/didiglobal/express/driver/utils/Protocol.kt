/*
 * Splits a route URL at construction into a base address and a query-parameter map. The scheme
 * decides whether the query is separated out. The init block calls parseUri, so basePart and
 * params are set before the constructor returns; a later parseUri call overwrites both.
 */
package com.didiglobal.express.driver.utils

import android.net.Uri
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * Protocol.kt
 * 功能：URL 协议解析类，解析 hummer/native/drn 协议的路由地址与参数，用于路由参数分离。
 */
class Protocol(url: String) {

    val uri: Uri = Uri.parse(url)

    lateinit var basePart: String //路由地址

    lateinit var params: MutableMap<String, Any> //自带的参数

    init {
        parseUri(uri)
    }

    fun parseUri(uri: Uri) {
        when (uri.scheme) {
            ProtocolKt.NATIVE, ProtocolKt.HUMMER, ProtocolKt.DRN -> {
                // For the three route schemes, a URL ending "page?x=1&y=b%20c" gives a basePart
                // ending "page" and params x="1", y="b c".
                basePart = uri.toString().substringBefore("?") // 提取 Path 部分
                params = parseQueryParams(uri) // 解析 Query 参数
            }
            // HTTP, HTTPS and unknown schemes keep the whole URL, query included, and get an empty
            // map.
            ProtocolKt.HTTP, ProtocolKt.HTTPS -> {
                basePart = uri.toString()
                params = mutableMapOf()
            }
            else -> {
                basePart = uri.toString()
                params = mutableMapOf()
            }
        }
    }

    fun parseQueryParams(uri: Uri): MutableMap<String, Any> {
        val params: MutableMap<String, Any> = mutableMapOf()
        // Splitting the raw encoded query lets each key and value be decoded once. Pairs without
        // '=' are skipped, and a duplicate key keeps its last value. The limit of 2 keeps later
        // '=' inside the value, so "a=b=c" gives a="b=c". URLDecoder also turns '+' into a space.
        uri.encodedQuery?.split("&")?.forEach { queryParam ->
            val keyValue = queryParam.split("=", limit = 2)
            if (keyValue.size == 2) {
                params[URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8.toString())] = URLDecoder.decode(
                    keyValue[1], StandardCharsets.UTF_8.toString()
                )
            }
        }
        return params
    }

}
