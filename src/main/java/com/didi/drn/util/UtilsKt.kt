/*
 * Top-level URL and validation helpers. The scheme checks parse with Uri, compare exact lowercase
 * schemes and map empty input or parse errors to false. splitUrlAndQuery and parseUrlParams chain
 * together: the first separates the part after '?', the second turns it into a key-value map
 * without percent-decoding, which decodeUrl does separately. The check functions log a lazily
 * built message when a condition fails, and all but checkCondition then throw
 * IllegalStateException.
 */
package com.didi.drn.util

import android.net.Uri
import android.text.TextUtils
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

fun isHttpUrl(url: String): Boolean {
    return if (!TextUtils.isEmpty(url)) {
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            "http" == scheme || "https" == scheme
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    } else {
        false
    }
}

fun String.decodeUrl(): String {
    val url = this
    if (TextUtils.isEmpty(url)) {
        return url
    }
    return try {
        // URLDecoder also turns '+' into a space, so "a%20b+c" becomes "a b c". A malformed escape
        // such as "%zz" throws IllegalArgumentException and the input is returned unchanged.
        URLDecoder.decode(url, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
        url
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        url
    }
}

/**
 * 解析出url中的参数
 * @return map形式的参数
 */
fun String.parseUrlParams(): Map<String, String> {
    val strUrlParam = this
    val mapRequest = HashMap<String, String>()
    if (TextUtils.isEmpty(strUrlParam)) {
        return mapRequest
    }
    // 每个键值为一组
    val arrSplit = strUrlParam.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    for (strSplit in arrSplit) {
        // Splits at the first '=' only, so "c=x=y" gives value "x=y". "a=" loses its empty tail
        // and becomes key a with value "", and a later duplicate key overwrites an earlier one;
        // for example "a=1&b" yields a to 1 and b to "".
        val arrSplitEqual = strSplit.split("=".toRegex(), 2).dropLastWhile { it.isEmpty() }.toTypedArray()
        // 解析出键值
        if (arrSplitEqual.size > 1) {
            // 正确解析
            mapRequest[arrSplitEqual[0]] = arrSplitEqual[1]
        } else {
            if (arrSplitEqual.isNotEmpty() && !TextUtils.isEmpty(arrSplitEqual[0])) {
                // 只有参数没有值，值记为空字符串
                mapRequest[arrSplitEqual[0]] = ""
            }
        }
    }
    return mapRequest
}

/**
 * 分割URL和参数
 * @return Pair
 */
fun String.splitUrlAndQuery(): Pair<String, String> {
    val strUrls = this
    var start = 0
    var end = strUrls.length - 1
    var isTrimmed = false
    // Trims characters at or below space from both ends in two phases: start advances until a
    // visible character, then end moves back. Input that is all whitespace leaves start past end
    // and an empty result.
    while (start <= end) {
        val cTryTrim = strUrls[if (!isTrimmed) start else end]
        // <= ' '，即空格及其之前的字符
        val isCharTrimmed = cTryTrim <= ' '
        if (!isTrimmed) {
            if (isCharTrimmed) {
                start++
            } else {
                isTrimmed = true
            }
        } else {
            if (isCharTrimmed) {
                end--
            } else {
                break
            }
        }
    }

    val strTrimmed = strUrls.subSequence(start, end + 1).toString()

    val strUrl: String
    var strParams: String?
    val arrSplit = strTrimmed.split("[?]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    // "  a/b?x=1 " gives (a/b, x=1), while input with no usable query, such as "a/b" or "a?",
    // returns the untrimmed receiver with an empty query.
    if (strTrimmed.length > 1 && arrSplit.size > 1) {
        strUrl = arrSplit[0]
        strParams = arrSplit[1]
    } else {
        strUrl = strUrls
        strParams = ""
    }
    return Pair(strUrl, strParams)
}

fun String.isAssetsUrl(): Boolean {
    return startsWith("assets://")
}

fun isDrnUrl(url: String): Boolean {
    if (TextUtils.isEmpty(url)) {
        return false
    }
    return try {
        "drn" == Uri.parse(url).scheme
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}


/**
 * Because the function is inline, the lambda runs only on failure, so building the message costs
 * nothing when the value is valid.
 */
inline fun checkNotEmpty(value: String, lazyMessage: () -> Any) {
    if (value.isEmpty()) {
        val message = lazyMessage()
        Logger.log(message.toString())
        throw IllegalStateException(message.toString())
    }
}

inline fun checkNotEmptyList(value: List<Any?>, lazyMessage: () -> Any) {
    if (value.isEmpty()) {
        val message = lazyMessage()
        Logger.log(message.toString())
        throw IllegalStateException(message.toString())
    }
}

/**
 * Unlike the other checks, this one only logs and lets execution continue.
 */
inline fun checkCondition(value: Boolean, lazyMessage: () -> Any) {
    if (!value) {
        val message = lazyMessage()
        Logger.log(message.toString())
    }
}
