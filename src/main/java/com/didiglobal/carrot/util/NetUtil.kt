/*
 * Stateless HTTP helpers built on OkHttp headers, Okio buffers and java.net.URL. They help decide
 * how to treat a body and how to normalize URLs.
 */
package com.didiglobal.carrot.util

import java.io.EOFException
import java.net.MalformedURLException
import java.net.URL
import kotlin.text.Regex
import okhttp3.Headers
import okio.Buffer

object NetUtil {
    /***
     * 是否是未知encoding
     * @param headers response headers
     * @return true 如果encoding不是null、gzip或者identity
     */
    fun hasUnknownEncoding(headers: Headers): Boolean =
        headers.get("Content-Encoding")?.let {
            !it.equals("identity", true) && !it.equals("gzip", true)
        } ?: false

    fun toHttps(url: String): String =
        if (url.startsWith("http:")) {
            Regex("http:").replaceFirst(url, "https:")
        } else url

    fun toHttp(url: String): String =
        if (url.startsWith("https:")) {
            Regex("https:").replaceFirst(url, "http:")
        } else url

    /**
     * 判断buffer是否是明文，含有非空白的控制字符时不是明文
     * @param buffer
     * @return buffer是否为明文
     */
    fun isPlainText(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            // At most 64 bytes are copied and at most 16 code points are checked, so the caller's
            // buffer is not consumed. A character cut off at the copy limit throws EOFException,
            // which is reported as not plain text.
            val byteCount = if (buffer.size < 64) buffer.size else 64L
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false
        }
    }

    fun getHostAndPath(urlStr: String?): String {
        return try {
            val url = URL(urlStr)
            val hostAndPath = StringBuilder()
            hostAndPath.append(url.host)
            if (url.port != -1) {
                hostAndPath.append(":")
                hostAndPath.append(url.port)
            }
            hostAndPath.append(url.path)
            hostAndPath.toString()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            ""
        }
    }
}
